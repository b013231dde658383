/*
 * Feeds twelve fixed profile pictures to an adapter view, one per position. It holds no data:
 * getItem returns null and every id is 0, so callers can only go by the position. getView inflates
 * a new item each time and picks the drawable profile_1 to profile_12 from the position.
 */
package live.onlyp.hypersonic;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ProfileImageAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        // Fixed count, so the adapter view asks only for positions 0 to 11, matching profile_1 to
        // profile_12.
        return 12;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view passed in is ignored, so each call inflates a fresh item.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_profileimage_item, viewGroup, false);
        ImageView profileImage = view.findViewById(R.id.profileImage);

        // Positions are zero-based and the drawables one-based, so position 0 shows profile_1 and
        // position 11 shows profile_12; a position outside that range keeps the layout's own
        // image.
        switch(i+1) {
            case 1:
                profileImage.setImageDrawable(viewGroup.getContext().getDrawable(R.drawable.profile_1));
                break;
            case 2:
                profileImage.setImageDrawable(viewGroup.getContext().getDrawable(R.drawable.profile_2));
                break;
            case 3:
                profileImage.setImageDrawable(viewGroup.getContext().getDrawable(R.drawable.profile_3));
                break;
            case 4:
                profileImage.setImageDrawable(viewGroup.getContext().getDrawable(R.drawable.profile_4));
                break;
            case 5:
                profileImage.setImageDrawable(viewGroup.getContext().getDrawable(R.drawable.profile_5));
                break;
            case 6:
                profileImage.setImageDrawable(viewGroup.getContext().getDrawable(R.drawable.profile_6));
                break;
            case 7:
                profileImage.setImageDrawable(viewGroup.getContext().getDrawable(R.drawable.profile_7));
                break;
            case 8:
                profileImage.setImageDrawable(viewGroup.getContext().getDrawable(R.drawable.profile_8));
                break;
            case 9:
                profileImage.setImageDrawable(viewGroup.getContext().getDrawable(R.drawable.profile_9));
                break;
            case 10:
                profileImage.setImageDrawable(viewGroup.getContext().getDrawable(R.drawable.profile_10));
                break;
            case 11:
                profileImage.setImageDrawable(viewGroup.getContext().getDrawable(R.drawable.profile_11));
                break;
            case 12:
                profileImage.setImageDrawable(viewGroup.getContext().getDrawable(R.drawable.profile_12));
                break;
        }

        return view;
    }
}
