/*
 * Binds a list of Movie rows into RecyclerView cards whose layout, focus behaviour and spacing
 * depend on the integer mode in horizontal. Mode 0 uses movie_itemlist, 1 uses
 * movie_itemlist_horizontal, 2 uses movie_itemlist_recommended and 3 uses
 * movie_itemlist_recommendations, and any other value falls back to the mode-0 layout. The inner
 * MoviesViewHolder reads the adapter's mode, layout manager and listeners directly, so these are
 * all set in the constructors before any holder is built. onBindViewHolder fills the text and
 * cover, sets the left margin by position and, in mode 3, picks the rank badge through
 * setPosition. Clicks go to the listener passed in, and focus changes animate the card and report
 * focus gain to the focus listener.
 */
package live.onlyp.hypersonic;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import live.onlyp.hypersonic.db.Movie;

public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MoviesViewHolder> {

    /**
     * Layout mode, fixed at construction and read by every holder. The holder constructor wires
     * views by this value, so changing it after holders exist would leave old holders set up for
     * the old mode.
     */
    int horizontal;
    /**
     * The caller's list as given, read by index on each bind, so its current size decides
     * getItemCount.
     */
    List<Movie> movies;
    /**
     * Used only in modes 1 and 2, to scroll a card 100 pixels from the list start when its focus
     * changes.
     */
    LinearLayoutManager layoutManager;
    /**
     * Starts false and turns true at the end of every bind, so the mode-0 auto focus in
     * onBindViewHolder can happen at most once per adapter.
     */
    boolean instantiated = false;
    private final View.OnClickListener mOnItemClickListener;
    private View.OnFocusChangeListener mFocusChangeListener;

    public MoviesAdapter(List<Movie> movieList, LinearLayoutManager layoutManagerParam, View.OnClickListener mOnItemClickListenerParam) {
        movies = movieList;
        layoutManager = layoutManagerParam;
        mOnItemClickListener = mOnItemClickListenerParam;
        // A listener that does nothing, so the calls made to it from the holder's own focus
        // handlers have no effect.
        mFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                return;
            }
        };
        horizontal = 0;
    }

    public MoviesAdapter(List<Movie> movieList, LinearLayoutManager layoutManagerParam, View.OnClickListener mOnItemClickListenerParam, int horizontalParam) {
        movies = movieList;
        layoutManager = layoutManagerParam;
        mOnItemClickListener = mOnItemClickListenerParam;
        mFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                return;
            }
        };
        horizontal = horizontalParam;
    }


    /**
     * Only constructor that takes a caller's focus listener, which is then called with the card's
     * root view and true each time a card gains focus.
     */
    public MoviesAdapter(List<Movie> movieList, LinearLayoutManager layoutManagerParam, View.OnClickListener mOnItemClickListenerParam, View.OnFocusChangeListener mFocusChangeListenerParam, int horizontalParam) {
        movies = movieList;
        layoutManager = layoutManagerParam;
        mOnItemClickListener = mOnItemClickListenerParam;
        mFocusChangeListener = mFocusChangeListenerParam;
        horizontal = horizontalParam;
    }

    @Override
    public MoviesAdapter.MoviesViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        ConstraintLayout v;
        if (horizontal == 3)
            v = (ConstraintLayout) LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.movie_itemlist_recommendations, parent, false);
        else if (horizontal == 2)
            v = (ConstraintLayout) LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.movie_itemlist_recommended, parent, false);
        else if (horizontal == 1)
            v = (ConstraintLayout) LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.movie_itemlist_horizontal, parent, false);
        else
            v = (ConstraintLayout) LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.movie_itemlist, parent, false);
        return new MoviesAdapter.MoviesViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MoviesAdapter.MoviesViewHolder holder, int position) {
        // Set first so the holder's position is current for its focus handlers and, in mode 3, the
        // badge matches this position.
        holder.setPosition(position);
        // Mode 2 holders never look up the name or grade views, so these stay null and only the
        // cover is bound.
        if (holder.movieNameView != null) {
            holder.movieNameView.setText(movies.get(position).getName());
            // Shows twice the stored rating as Float text, for example a rating of 3.5 shows as
            // 7.0.
            holder.movieGradeView.setText(Float.toString(movies.get(position).getRating() * 2));
        }

        // Covers that are null or only spaces load nothing, and the view shows the placeholder.
        if (movies.get(position).getCover() != null && !movies.get(position).getCover().replaceAll(" ", "").equals(""))
            try {
                Picasso.get()
                        .load(movies.get(position).getCover())
                        .placeholder(R.drawable.cover_placeholder)
                        .into(holder.movieCoverView);
                holder.movieCoverView.setClipToOutline(true);
            } catch (Exception e) {

            }
        else {
            // Cancelling first stops a load started for an earlier movie on this recycled holder
            // from later replacing the placeholder.
            Picasso.get().cancelRequest(holder.movieCoverView);
            holder.movieCoverView.setImageResource(R.drawable.cover_placeholder);
        }

        // Mode 0 focuses the first card only when the very first bind this adapter makes is
        // position 0, since instantiated turns true after any bind.
        if (horizontal == 0 && position == 0 && !instantiated) {
            holder.rootView.requestFocus();
        }

        // In modes 1 to 3 the first card gets a 20-pixel left margin so the row does not start
        // flush with the edge.
        if ((horizontal == 1 || horizontal == 3) && position == 0) {
            ViewGroup.MarginLayoutParams p =
                    (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
            p.leftMargin = 20;
            holder.rootView.setLayoutParams(p);
        }

        if (horizontal == 2 && position == 0) {
            ViewGroup.MarginLayoutParams p =
                    (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
            p.leftMargin = 20;
            holder.rootView.setLayoutParams(p);
        }

        // Holders are recycled with their layout params, so a holder that once showed position 0
        // must have its 20-pixel margin reset to 0 when it shows any other position.
        if ((horizontal == 1 || horizontal == 2 || horizontal == 3) && position != 0) {
            ViewGroup.MarginLayoutParams p =
                    (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
            p.leftMargin = 0;
            holder.rootView.setLayoutParams(p);
        }

        instantiated = true;
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    /**
     * Non-static inner class because it reads the adapter's mode, layout manager and listeners.
     */
    public class MoviesViewHolder extends RecyclerView.ViewHolder {
        public TextView movieNameView;
        public TextView movieGradeView;
        public ImageView movieCoverView;
        /**
         * Adapter position from the last bind, used to scroll the card into place when focus
         * changes in modes 1 and 2.
         */
        public int position;
        /**
         * Inner focusable card, looked up only in mode 3 and null in the other modes.
         */
        public ConstraintLayout realItemView;
        public View rootView;
        public ImageView recommendationNumber;

        @SuppressLint("DefaultLocale")
        public void setPosition(int pos) {
            position = pos;

            // In mode 3, positions 0 to 9 show the badges vod_top_1 to vod_top_10. Positions from
            // 10 on clear the badge.
            if (horizontal == 3) {
                switch (pos) {
                    case 0:
                        recommendationNumber.setImageDrawable(rootView.getContext().getDrawable(R.drawable.vod_top_1));
                        break;
                    case 1:
                        recommendationNumber.setImageDrawable(rootView.getContext().getDrawable(R.drawable.vod_top_2));
                        break;
                    case 2:
                        recommendationNumber.setImageDrawable(rootView.getContext().getDrawable(R.drawable.vod_top_3));
                        break;
                    case 3:
                        recommendationNumber.setImageDrawable(rootView.getContext().getDrawable(R.drawable.vod_top_4));
                        break;
                    case 4:
                        recommendationNumber.setImageDrawable(rootView.getContext().getDrawable(R.drawable.vod_top_5));
                        break;
                    case 5:
                        recommendationNumber.setImageDrawable(rootView.getContext().getDrawable(R.drawable.vod_top_6));
                        break;
                    case 6:
                        recommendationNumber.setImageDrawable(rootView.getContext().getDrawable(R.drawable.vod_top_7));
                        break;
                    case 7:
                        recommendationNumber.setImageDrawable(rootView.getContext().getDrawable(R.drawable.vod_top_8));
                        break;
                    case 8:
                        recommendationNumber.setImageDrawable(rootView.getContext().getDrawable(R.drawable.vod_top_9));
                        break;
                    case 9:
                        recommendationNumber.setImageDrawable(rootView.getContext().getDrawable(R.drawable.vod_top_10));
                        break;
                    default:
                        recommendationNumber.setImageDrawable(null);
                        break;
                }

                // Setting the same params back and requesting layout makes the card lay out again
                // after its badge changes.
                ConstraintLayout.LayoutParams constraintLayout = (ConstraintLayout.LayoutParams) realItemView.getLayoutParams();
                realItemView.setLayoutParams(constraintLayout);
                realItemView.requestLayout();
            }
        }

        public MoviesViewHolder(View v) {
            super(v);
            rootView = v;
            // Tagging the root with its holder lets any code handed only this view get back to the
            // holder through getTag.
            rootView.setTag(this);

            if (horizontal == 3) {
                realItemView = rootView.findViewById(R.id.realItem);
                recommendationNumber = rootView.findViewById(R.id.recommendationNumber);
                // In mode 3 a tap on the inner card is passed on as a click of the root, so the
                // shared click listener receives the root view in every mode.
                realItemView.setOnClickListener(v1 -> rootView.callOnClick());
            }

            v.setOnClickListener(mOnItemClickListener);
            // A view keeps one focus listener, so the one set below replaces this; the adapter's
            // listener is then reached only from inside those handlers, and only on focus gain.
            v.setOnFocusChangeListener(mFocusChangeListener);

            // Mode 2 layouts are used without name or grade views.
            if (horizontal != 2) {
                movieNameView = (TextView) rootView.findViewById(R.id.movieName);
                movieGradeView = (TextView) rootView.findViewById(R.id.movieGrade);
            }
            movieCoverView = (ImageView) rootView.findViewById(R.id.movieCover);

            movieCoverView.setClipToOutline(true);

            rootView.setOnFocusChangeListener((view, b) -> {
                // In mode 3 the root never animates; on gaining focus it hands focus to the inner
                // card, whose own handler animates and reports.
                if (horizontal == 3) {
                    if (b)
                        realItemView.requestFocus();
                } else {
                    Animation animation = null;

                    if (horizontal == 1 || horizontal == 2) {
                        // Runs on both gain and loss of focus, placing this card 100 pixels from
                        // the list start.
                        layoutManager.scrollToPositionWithOffset(position, 100);
                    }

                    if (b) {
                        animation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.scale_in_tv);
                        mFocusChangeListener.onFocusChange(view, true);
                    } else {
                        animation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.scale_out_tv);
                    }

                    rootView.startAnimation(animation);
                    // Keeps the card at its final scale after the animation ends, so a focused
                    // card stays enlarged until the scale-out runs.
                    animation.setFillAfter(true);
                }
            });

            if (horizontal == 3) {
                realItemView.setOnFocusChangeListener((view, b) -> {
                    Animation animation = null;
                    if (b) {
                        animation = AnimationUtils.loadAnimation(realItemView.getContext(), R.anim.scale_in_tv);
                        // Reports the root rather than the inner card, so the focus listener
                        // receives the same view in every mode.
                        mFocusChangeListener.onFocusChange(rootView, true);
                    } else {
                        animation = AnimationUtils.loadAnimation(realItemView.getContext(), R.anim.scale_out_tv);
                    }
                    realItemView.startAnimation(animation);
                    animation.setFillAfter(true);
                });
            }
        }
    }
}
