/*
 * Holds the footer row that S_MultiAdapter appends after its book rows.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class S_MfooterHolder extends RecyclerView.ViewHolder{
    public S_MfooterHolder(View itemView) {
        super(itemView);
    }

}
