/*
 * xUtils table mapping. userid is the primary key, and autoGen = false means the database does not
 * generate it, so the caller supplies it before saving.
 */
package db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The signed-in user row (one at most), keyed by user id.
 */
@Table(name = "Userinfo")
public class S_Userinfo {

    @Column(name = "userid", isId = true, autoGen = false)
    private String userid;

    @Column(name = "username")
    private String username;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
