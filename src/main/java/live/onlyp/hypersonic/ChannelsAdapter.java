/*
 * Shows a list of Channel records as rows with a number or a playing indicator, the name, a
 * favorite mark, and the current program with a progress bar. Every action goes to a callback
 * passed to the constructor. A D-pad or touch release on a pressed row is a click, or a long press
 * if held more than 1500 ms. Gaining focus is forwarded to the focus callback. D-pad right or the
 * row's EPG button calls the EPG callback. The first time the active channel, or row 0 when there
 * is none, is bound, that row requests focus.
 */
package live.onlyp.hypersonic;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import live.onlyp.hypersonic.db.Channel;

import pl.droidsonroids.gif.GifImageView;

public class ChannelsAdapter extends RecyclerView.Adapter {
    List<Channel> channels;
    /**
     * -1 means no channel is active, so row 0 gets the initial focus instead.
     */
    private final int activeChannelNum;
    private final View.OnClickListener mOnItemClickListener;
    private final View.OnLongClickListener mOnItemLongClickListener;
    private final View.OnFocusChangeListener mOnFocusListener;

    private final View.OnClickListener openEPGListener;
    private final boolean liteMode;
    /**
     * Set to true once a bound row's requestFocus succeeds, so only the first successful bind
     * takes focus.
     */
    private boolean initialFocusRequested;

    /**
     * Kept from the last onCreateViewHolder call.
     */
    ViewGroup parent;

    public class ChannelsViewHolder extends RecyclerView.ViewHolder {
        public TextView channelNameView, programTitleView, channelNumberView;
        public ImageView favoriteIndicatorView;
        public View rootView;
        /**
         * Copied from the bound Channel so click callbacks can tell which channel the view belongs
         * to.
         */
        public int channelNumber;
        public ProgressBar progressBar;
        public ImageButton openEpgButton;
        public GifImageView channelActiveIndicator;


        @SuppressLint("ClickableViewAccessibility")
        public ChannelsViewHolder(View v) {
            super(v);
            rootView = v;
            // Callbacks receive the row view, and they can reach this holder through the tag.
            rootView.setTag(this);


            channelNameView = rootView.findViewById(R.id.channelName);
            channelNumberView = rootView.findViewById(R.id.channelNumber);
            channelActiveIndicator = rootView.findViewById(R.id.channelActiveIndicator);
            favoriteIndicatorView = rootView.findViewById(R.id.favoriteIndicator);
            programTitleView = rootView.findViewById(R.id.currentProgramName);
            progressBar = rootView.findViewById(R.id.epgProgress);
            openEpgButton = rootView.findViewById(R.id.openEpgButton);


            // The only key listener: a second setOnKeyListener would replace it, and Right would
            // no longer open the EPG.
            rootView.setOnKeyListener((view, keyCode, keyEvent) -> {
                // The press duration is measured from key down to key up: a key down at 1000 ms
                // and up at 2700 ms gives 1700 ms, which is over 1500, so the long-click callback
                // runs.
                if (view.isPressed() && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (keyEvent.getEventTime() - keyEvent.getDownTime() > 1500) {
                        mOnItemLongClickListener.onLongClick(view);
                    } else mOnItemClickListener.onClick(view);
                }
                // Release events always pass through unconsumed, so D-pad right opens the EPG on
                // key down only, once per press.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) return false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT) {
                    openEPGListener.onClick(view);
                    return true;
                }
                return false;
            });

            // Only gaining focus is forwarded to the caller. Losing focus just hides the EPG
            // button, which stays hidden in lite mode.
            rootView.setOnFocusChangeListener((view, b) -> {
                if (b) {
                    if (!liteMode)
                        openEpgButton.setVisibility(View.VISIBLE);
                    mOnFocusListener.onFocusChange(view, true);
                } else {
                    openEpgButton.setVisibility(View.GONE);
                }
            });

            // Uses the same 1500 ms rule as the key listener. It returns false so the default
            // touch handling, including the pressed state checked here, still runs.
            rootView.setOnTouchListener((view, motionEvent) -> {
                System.out.println(motionEvent.getAction());
                if (view.isPressed() && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (motionEvent.getEventTime() - motionEvent.getDownTime() > 1500) {
                        mOnItemLongClickListener.onLongClick(view);
                    } else mOnItemClickListener.onClick(view);
                }
                return false;
            });

            openEpgButton.setOnClickListener(openEPGListener);

        }
    }

    public ChannelsAdapter(List<Channel> channels, int activeChannelNum, View.OnClickListener onItemClickListener, View.OnLongClickListener onItemLongClickListener, View.OnFocusChangeListener focusChangeListener, View.OnClickListener openEpgCallback, boolean liteMode) {
        this.channels = channels;
        this.activeChannelNum = activeChannelNum;
        this.mOnItemClickListener = onItemClickListener;
        this.mOnItemLongClickListener = onItemLongClickListener;
        this.mOnFocusListener = focusChangeListener;
        this.openEPGListener = openEpgCallback;
        this.liteMode = liteMode;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return this.channels == null ? 0 : this.channels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        ChannelsViewHolder holder = (ChannelsViewHolder) genericHolder;
        try {
            Channel channel = channels.get(position);
            holder.channelNumber = channel.getNum();
            holder.channelNameView.setText(channel.getName());
            holder.channelNumberView.setText(String.valueOf(channel.getNum()));


            // The active channel shows the animated indicator in place of its number.
            if (channel.getNum() == activeChannelNum) {
                holder.channelNumberView.setVisibility(View.GONE);
                holder.channelActiveIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.channelNumberView.setVisibility(View.VISIBLE);
                holder.channelActiveIndicator.setVisibility(View.GONE);
            }

            if (channel.getCurrentProgramTitle() != null) {
                // recycled rows may have been hidden by a channel without program data
                holder.programTitleView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.programTitleView.setText(channel.getCurrentProgramTitle());
                long totalTimeInMillis = channel.getCurrentProgramStop().getTime() - channel.getCurrentProgramStart().getTime();
                // Gives the elapsed share as a percent. For a program from 10:00 to 11:00
                // (3,600,000 ms) viewed at 10:15, this is 900,000 × 100 / 3,600,000 = 25.
                int progress = (int) (((System.currentTimeMillis() - channel.getCurrentProgramStart().getTime()) * 100L) / totalTimeInMillis);
                holder.progressBar.setProgress(progress);
            } else {
                // INVISIBLE rather than GONE keeps the row height the same as rows that have a
                // program.
                holder.programTitleView.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
            }

            // Runs after the program block so that lite mode overrides whatever visibility was set
            // there.
            if (liteMode) {
                holder.progressBar.setVisibility(View.GONE);
                holder.programTitleView.setVisibility(View.GONE);
            }
            if (channel.isFavorite()) {
                holder.favoriteIndicatorView.setVisibility(View.VISIBLE);
            } else {
                holder.favoriteIndicatorView.setVisibility(View.GONE);
            }

            if (position == 0) {
                // The first row points D-pad up at itself, so focus stays on it. The last row does
                // the same for down. Other rows reset to NO_ID because views are recycled.
                holder.rootView.setNextFocusUpId(holder.rootView.getId());
            } else {
                holder.rootView.setNextFocusUpId(View.NO_ID);
            }
            if (position == getItemCount() - 1) {
                holder.rootView.setNextFocusDownId(holder.rootView.getId());
            } else {
                holder.rootView.setNextFocusDownId(View.NO_ID);
            }
            // Targets the active channel, or position 0 when activeChannelNum is -1. If
            // requestFocus fails, a later bind tries again.
            if (
                    !initialFocusRequested &&
                    ((activeChannelNum == -1)
                            ?
                            (position == 0)
                            :
                            (channel.getNum() == activeChannelNum))
            )
                initialFocusRequested = holder.rootView.requestFocus();
        } catch (Exception e) {
        }
    }

    @Override
    public ChannelsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.channel_itemlist, parent, false);

        return new ChannelsAdapter.ChannelsViewHolder(v);
    }
}
