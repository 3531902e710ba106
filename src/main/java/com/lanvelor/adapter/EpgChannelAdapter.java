/*
 * Binds a channel's seq and display name to each row and marks the row whose numeric seq equals
 * currentSeq as selected. Listeners are attached while binding but read the adapter's fields when
 * they fire. currentSeq is read only in convert, so after setting it the rows must be rebound for
 * the selection to show.
 */
package com.lanvelor.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvelor.R;
import com.lanvelor.model.LiveChannelInfo;

/**
 * Channel rows: the playing channel (current seq) is drawn selected; a row that gains focus
 * becomes the focus position and is reported to both listeners; a key on a row is reported too.
 */
public class EpgChannelAdapter extends BaseQuickAdapter<LiveChannelInfo, BaseViewHolder> {

    public interface OnUserActionListener {
        void onKeyPressed();

        void onItemFocused();
    }

    public interface OnItemFocusListener {
        void onItemFocus(View itemView, int position);
    }

    private int focusPosition;
    /**
     * Starts at -1 so no row is selected until a seq is set; a row with seq "5" matches a
     * currentSeq of 5.
     */
    private int currentSeq = -1;
    private OnUserActionListener onUserActionListener;
    private OnItemFocusListener onItemFocusListener;

    public EpgChannelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, LiveChannelInfo item) {
        holder.setText(R.id.channel_seq, item.getSeq()).setText(R.id.channel_name, item.getDname());
        // Integer.parseInt throws on a seq that is not a plain integer, so every seq in the data
        // must be numeric.
        holder.itemView.setSelected(Integer.parseInt(item.getSeq()) == currentSeq);
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // getAdapterPosition gives the row's place in the data at focus time, which can
                // differ from where it was bound after inserts or removals.
                focusPosition = holder.getAdapterPosition();
                if (onItemFocusListener != null) {
                    onItemFocusListener.onItemFocus(v, focusPosition);
                }
                if (onUserActionListener != null) {
                    onUserActionListener.onItemFocused();
                }
            }
        });
        holder.itemView.setOnKeyListener((v, keyCode, event) -> {
            if (onUserActionListener != null) {
                onUserActionListener.onKeyPressed();
            }
            // Returning false lets the key go on to normal handling, such as moving focus; the
            // listener only observes.
            return false;
        });
    }

    public int getFocusPosition() {
        return focusPosition;
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

    public void setCurrentSeq(int currentSeq) {
        this.currentSeq = currentSeq;
    }

    public void setOnUserActionListener(OnUserActionListener onUserActionListener) {
        this.onUserActionListener = onUserActionListener;
    }

    public void setOnItemFocusListener(OnItemFocusListener onItemFocusListener) {
        this.onItemFocusListener = onItemFocusListener;
    }
}
