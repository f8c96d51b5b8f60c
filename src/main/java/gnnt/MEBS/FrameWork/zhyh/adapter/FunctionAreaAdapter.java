/*
 * Fills the home module grid, where each cell shows a module name and an icon. The icon is a local
 * drawable, or, when the list came from the network, an image downloaded by logoURL. getView shows
 * a cached icon at once; for an uncached one it starts one background download and shows the local
 * or default icon meanwhile. When the download succeeds, the grid is refreshed on the main thread,
 * and the next getView finds the icon in the cache.
 */
package gnnt.MEBS.FrameWork.zhyh.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.gnntUtil.tools.NetWorkFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The home grid of modules: an icon and a name each.
 */
public class FunctionAreaAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so the grid can ask for its count before setList is called.
     */
    private ArrayList<HomeGridViewVO> list = new ArrayList<>();
    /** true: icons from logoURL, false: local drawables */
    private boolean fromNetwork;
    /** icon addresses already being fetched */
    private Set<String> loading = new HashSet<>();
    /**
     * Main-thread handler that the download threads use to post the refresh.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public FunctionAreaAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<HomeGridViewVO> list, boolean fromNetwork) {
        // The adapter keeps the caller's list object, so later changes to it show on the next
        // refresh.
        this.list = list;
        this.fromNetwork = fromNetwork;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_function_area, parent, false);
        }
        HomeGridViewVO vo = list.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.getName());
        Drawable drawable = null;
        // A network icon shows once it is in the local image cache; an uncached one is fetched once.
        if (fromNetwork && vo.logoURL != null && NetWorkFile.isImageExist(context, vo.logoURL)) {
            drawable = NetWorkFile.getLocalImage(context, vo.logoURL);
        } else if (fromNetwork && vo.logoURL != null && loading.add(vo.logoURL)) {
            fetchIcon(vo.logoURL);
        }
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        } else {
            // A drawable of 0 means no local icon was set, so the trade icon stands in.
            icon.setImageResource(vo.drawable != 0 ? vo.drawable : R.drawable.main_function_trade);
        }
        return convertView;
    }

    /** Downloads the icon off the UI thread and refreshes the grid once it is cached. */
    private void fetchIcon(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a successful fetch refreshes the grid; a null result leaves the fallback
                // icon showing.
                if (NetWorkFile.getDrawable(context, url) != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread because adapter changes must be announced
                            // there; the redraw reaches getView, which now takes the cached
                            // branch.
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * One module of the grid.
     */
    public static class HomeGridViewVO {
        private String logoURL;
        private String name;
        private int sort;
        private String note;
        /**
         * Local resource id; 0 when unset.
         */
        private int drawable;
        private boolean status;

        public void setLogoURL(String logoURL) {
            this.logoURL = logoURL;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setDrawable(int drawable) {
            this.drawable = drawable;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }
}
