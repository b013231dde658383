/*
 * Binds a JSON array of app entries to RecyclerView rows, one row per array element in array
 * order. Each view holder stores itself as its view's tag and registers the shared click listener.
 * That lets AppStoreFragment recover the row position from a clicked view. Binding reads the
 * title, description, cover_image and logo fields, and Picasso loads the two images.
 */
package live.onlyp.hypersonic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppsViewHolder> {

    JSONArray apps;
    ViewGroup parent;
    /**
     * Supplied by AppStoreFragment and attached to every row view when its holder is created.
     */
    private final View.OnClickListener mOnItemClickListener;

    public class AppsViewHolder extends RecyclerView.ViewHolder {
        public ImageView appCover;
        public ImageView appLogo;
        public TextView appName;
        public TextView appDescription;
        public View rootView;
        public AppsViewHolder(View v) {
            super(v);
            this.rootView = v;
            // The tag must be the holder itself, because the click listener casts it to
            // RecyclerView.ViewHolder to get the position.
            this.rootView.setTag(this);
            this.rootView.setOnClickListener(mOnItemClickListener);
            this.appCover = this.rootView.findViewById(R.id.appCover);
            this.appLogo = this.rootView.findViewById(R.id.appLogo);
            this.appName = this.rootView.findViewById(R.id.appName);
            this.appDescription = this.rootView.findViewById(R.id.appDescription);
        }
    }

    public AppsAdapter(JSONArray apps, View.OnClickListener mOnItemClickListener) {
        this.apps = apps;
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public int getItemCount() {
        // A null array, for example when the fetch has not completed, shows no rows.
        if (this.apps == null) return 0;
        return this.apps.length();
    }

    @Override
    public void onBindViewHolder(AppsViewHolder holder, int position) {
        try {
            JSONObject app = this.apps.getJSONObject(position);
            // optString returns an empty string for an absent field, so a missing title or
            // description shows blank.
            holder.appName.setText(app.optString("title"));
            holder.appDescription.setText(app.optString("description"));
            String cover = app.optString("cover_image");
            // An empty URL becomes null, which Picasso accepts as "no image", while it rejects an
            // empty path. A recycled row therefore does not keep a failed request.
            Picasso.get().load(cover.isEmpty() ? null : cover).into(holder.appCover);
            String logo = app.optString("logo");
            Picasso.get().load(logo.isEmpty() ? null : logo).into(holder.appLogo);
        } catch (Exception e){}
    }

    @Override
    public AppsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        // The cast requires the app_itemlist root to be a ConstraintLayout. attachToRoot is false
        // because RecyclerView adds the row view itself.
        ConstraintLayout p = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_itemlist, parent, false);
        AppsViewHolder v = new AppsViewHolder(p);
        return v;
    }
}
