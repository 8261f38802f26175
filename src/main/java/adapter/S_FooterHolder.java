/*
 * Holds a footer row view that has no fields or binding of its own.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class S_FooterHolder extends RecyclerView.ViewHolder{
    public S_FooterHolder(View itemView) {
        super(itemView);
    }

}
