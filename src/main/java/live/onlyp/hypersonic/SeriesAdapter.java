/*
 * Binds a list of Series into RecyclerView rows for a focus-driven TV screen. It picks one of four
 * row layouts from the integer style code `horizontal`, which is fixed at construction.
 * onCreateViewHolder inflates the layout for that style. The SeriesViewHolder constructor wires
 * clicks, focus animations and badge views from the same code. onBindViewHolder fills in text and
 * images, sets the first-row margin and, through setPosition, records the position that the focus
 * listener later scrolls to. The shared LinearLayoutManager is used only to scroll the focused row
 * into place in styles 1 and 2.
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

import live.onlyp.hypersonic.db.Series;

public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.SeriesViewHolder> {
  /**
   * Backing data, read by index on every bind. The adapter keeps the caller's list reference
   * rather than a copy of its own.
   */
  List<Series> seriesList;

  private View.OnClickListener mOnItemClickListener;
  LinearLayoutManager layoutManager;
  /**
   * Style code. 0 is the default list, whose first row takes focus. 1 is a row that reveals the
   * cover on focus. 2 is the recommended row, which has no name or grade views. 3 and 4 are ranked
   * recommendation rows, and 4 hides the rank badge.
   */
  int horizontal;

  /**
   * Uses style 0.
   */
  public SeriesAdapter(List<Series> seriesList, LinearLayoutManager layoutManager, View.OnClickListener mOnItemClickListener) {
    this.seriesList = seriesList;
    this.layoutManager = layoutManager;
    this.mOnItemClickListener = mOnItemClickListener;
    this.horizontal = 0;
  }

  public SeriesAdapter(List<Series> seriesList, LinearLayoutManager layoutManager, View.OnClickListener mOnItemClickListener, int horizontal) {
    this.seriesList = seriesList;
    this.layoutManager = layoutManager;
    this.mOnItemClickListener = mOnItemClickListener;
    this.horizontal = horizontal;
  }

  @Override
  public int getItemCount() {
    return seriesList.size();
  }

  @Override
  @SuppressLint("SetTextI18n")
  public void onBindViewHolder(SeriesViewHolder holder, int position) {
    // Recorded first so that the rank badge and the focus listener's scroll target match this
    // binding, since holders are reused for other positions.
    holder.setPosition(position);

    // Style 2 never looks up the name and grade views, so they stay null there and this block is
    // skipped. The grade doubles the rating, so a rating of 4.5 shows as "9.0".
    if (holder.seriesNameView != null) {
      holder.seriesNameView.setText(seriesList.get(position).getName());
      holder.seriesGradeView.setText(Float.toString(seriesList.get(position).getRating()*2));
    }
    // Load Series backdrop
    try {
      // The backdrop falls back to the cover and then to the placeholder. A URL made only of
      // spaces, such as "  ", collapses to an empty string and counts as missing.
      if(seriesList.get(position).getBackdrop()!= null && !seriesList.get(position).getBackdrop().replaceAll(" ", "").equals("")) {
        Picasso.get()
                .load(seriesList.get(position).getBackdrop())
                .into(holder.seriesBackdropView);
      }else if(seriesList.get(position).getCover()!= null && !seriesList.get(position).getCover().replaceAll(" ", "").equals("")){
        Picasso.get()
                .load(seriesList.get(position).getCover())
                .placeholder(R.drawable.cover_placeholder)
                .into(holder.seriesBackdropView);

      } else {
        // Cancelling any pending load for this reused view keeps an image requested by an earlier
        // binding from replacing the placeholder when it arrives.
        Picasso.get().cancelRequest(holder.seriesBackdropView);
        holder.seriesBackdropView.setImageResource(R.drawable.cover_placeholder);
      }
    } catch (Exception e) {

    }
    // Load Series cover
    try {
      if(seriesList.get(position).getCover()!= null && !seriesList.get(position).getCover().replaceAll(" ", "").equals("")){
        Picasso.get()
                .load(seriesList.get(position).getCover())
                .placeholder(R.drawable.cover_placeholder)
                .into(holder.seriesCoverView);
      } else {
        Picasso.get().cancelRequest(holder.seriesCoverView);
        holder.seriesCoverView.setImageResource(R.drawable.cover_placeholder);
      }
    } catch (Exception e) {

    }
    
    // In style 0 the first row takes focus each time it is bound, which gives D-pad navigation a
    // starting point.
    if (horizontal == 0 && position == 0) {
      holder.rootView.requestFocus();
  }

    // The first row gets a 20-pixel left margin. Other rows are reset to 0 because a recycled view
    // may still carry the margin from an earlier first-row binding.
    if (horizontal == 1 || horizontal == 3 || horizontal == 4) {
      if( position == 0) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        params.leftMargin = 20;
        holder.rootView.setLayoutParams(params);
      } else {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        params.leftMargin = 0;
        holder.rootView.setLayoutParams(params);
      }

    }
    // Style 2 follows the same first-row margin rule as styles 1, 3 and 4.
    if (horizontal == 2) {
      if( position == 0) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        params.leftMargin = 20;
        holder.rootView.setLayoutParams(params);
      } else {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        params.leftMargin = 0;
        holder.rootView.setLayoutParams(params);
      }
    }
  }

  @Override
  public SeriesAdapter.SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = null;
    // Styles 3 and 4 share one layout, and any code outside 1 to 4 falls back to the default list
    // layout. The cast below needs each of these layouts to have a ConstraintLayout root, or it
    // throws ClassCastException.
    if (horizontal == 2) {
      v = LayoutInflater.from(parent.getContext()).inflate(R.layout.series_itemlist_recommended, parent, false);
    }else if(horizontal == 1) {
      v = LayoutInflater.from(parent.getContext()).inflate(R.layout.series_itemlist_horizontal, parent, false);
    }else if(horizontal == 3 || horizontal == 4) {
      v = LayoutInflater.from(parent.getContext()).inflate(R.layout.series_itemlist_recommendations, parent, false);
    }else {
      v = LayoutInflater.from(parent.getContext()).inflate(R.layout.series_itemlist, parent, false);
    }
    SeriesViewHolder vh = new SeriesViewHolder((ConstraintLayout) v);
    return vh;
  }

  public class SeriesViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ConstraintLayout realItemView;
    public ImageView seriesCoverView;
    public ImageView seriesBackdropView;
    public TextView seriesNameView;
    public TextView seriesGradeView;
    public ImageView recommendationNumber;
    public int position;

    public SeriesViewHolder(View v) {
      super(v);

      this.rootView = v;
      // Tagging the view with its holder lets code that receives only the view reach the holder
      // and its position field.
      this.rootView.setTag(this);
      

      if (horizontal == 3 || horizontal == 4) {
        this.realItemView = (ConstraintLayout) this.rootView.findViewById(R.id.realItem);
        this.recommendationNumber = (ImageView) this.rootView.findViewById(R.id.recommendationNumber);
        
        // In styles 3 and 4 focus moves to the inner realItem view, so its clicks are forwarded to
        // the root, whose listener is the caller's item click listener.
        this.realItemView.setOnClickListener(clickedView -> {
          v.callOnClick();
        });
      }
      
      if (horizontal == 4) {
        this.recommendationNumber.setVisibility(View.GONE);
      }
      
      this.rootView.setOnClickListener(mOnItemClickListener);
      if (horizontal != 2) {
          this.seriesNameView = (TextView) this.rootView.findViewById(R.id.movieName);
          this.seriesGradeView = (TextView) this.rootView.findViewById(R.id.movieGrade);
      }
      this.seriesBackdropView = (ImageView) this.rootView.findViewById(R.id.seriesBackdrop);
      this.seriesBackdropView.setClipToOutline(true);

      this.seriesCoverView = (ImageView) this.rootView.findViewById(R.id.seriesCover);
      this.seriesCoverView.setClipToOutline(true);
      
      if (horizontal == 1) {
        // In style 1 the cover starts hidden and fully transparent so that the focus listener can
        // fade it in.
        this.seriesCoverView.setAlpha(0);
        this.seriesCoverView.setVisibility(View.GONE);
      }

      // Focus handling splits by style. In styles 3 and 4 focus is handed to realItem, which
      // animates itself. In other styles the root scales up or down, and in styles 1 and 2 the
      // layout manager first scrolls the holder's stored position to 100 pixels from the start.
      this.rootView.setOnFocusChangeListener((focusedView, hasFocus) -> {
        if(!(horizontal == 3 || horizontal == 4)) {
          if (horizontal == 1 || horizontal == 2) {
            layoutManager.scrollToPositionWithOffset(position, 100);
          }

          Animation animation = AnimationUtils
                  .loadAnimation(focusedView.getContext(), hasFocus ? R.anim.scale_in_tv : R.anim.scale_out_tv);
          
          if (horizontal == 1) {
            if (hasFocus) {
              seriesCoverView.setVisibility(View.VISIBLE);
              seriesCoverView.animate().alpha(1).setDuration(300);
            } else {
              // Hiding waits for the end of the 200 ms fade, so the cover is not cut off
              // mid-animation.
              seriesCoverView.animate().alpha(0).setDuration(200).withEndAction(() -> {
                seriesCoverView.setVisibility(View.GONE);
              });
            }
          }
          
          focusedView.startAnimation(animation);
          // Fill-after keeps the view at the animation's final scale instead of snapping back to
          // its original size.
          animation.setFillAfter(true);
        } else {
          if (hasFocus) {
            this.realItemView.requestFocus();
          }
        }
      });

      if (horizontal == 3 || horizontal == 4) {
        this.realItemView.setOnFocusChangeListener((focusedView, hasFocus) -> {
          Animation animation = AnimationUtils
                  .loadAnimation(this.realItemView.getContext(), hasFocus ? R.anim.scale_in_tv : R.anim.scale_out_tv);
          this.realItemView.startAnimation(animation);
          animation.setFillAfter(true);
        });
      }
    }
    
    /**
     * Stores the bound position. In the recommendation styles it also sets the rank badge:
     * positions 0 to 9 show vod_top_1 to vod_top_10. Later positions clear the badge.
     */
    public void setPosition(int pos) {
      this.position = pos;
      if(horizontal == 3 || horizontal == 4) {
        switch (pos) {
          case 0:
            this.recommendationNumber.setImageDrawable(this.rootView.getContext().getDrawable(R.drawable.vod_top_1));
            break;
          case 1:
            this.recommendationNumber.setImageDrawable(this.rootView.getContext().getDrawable(R.drawable.vod_top_2));
            break;
          case 2:
            this.recommendationNumber.setImageDrawable(this.rootView.getContext().getDrawable(R.drawable.vod_top_3));
            break;
          case 3:
            this.recommendationNumber.setImageDrawable(this.rootView.getContext().getDrawable(R.drawable.vod_top_4));
            break;
          case 4:
            this.recommendationNumber.setImageDrawable(this.rootView.getContext().getDrawable(R.drawable.vod_top_5));
            break;
          case 5:
            this.recommendationNumber.setImageDrawable(this.rootView.getContext().getDrawable(R.drawable.vod_top_6));
            break;
          case 6:
            this.recommendationNumber.setImageDrawable(this.rootView.getContext().getDrawable(R.drawable.vod_top_7));
            break;
          case 7:
            this.recommendationNumber.setImageDrawable(this.rootView.getContext().getDrawable(R.drawable.vod_top_8));
            break;
          case 8:
            this.recommendationNumber.setImageDrawable(this.rootView.getContext().getDrawable(R.drawable.vod_top_9));
            break;
          case 9:
            this.recommendationNumber.setImageDrawable(this.rootView.getContext().getDrawable(R.drawable.vod_top_10));
            break;
          default:
            this.recommendationNumber.setImageDrawable(null);
            break;
        }
        ConstraintLayout.LayoutParams recoItemParams = (ConstraintLayout.LayoutParams)this.realItemView.getLayoutParams();
        this.realItemView.setLayoutParams(recoItemParams);
        this.realItemView.requestLayout();
      }
    }
  }
}
