package ir.jalderia.tncFramework.basegui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class SpinnerImageAdapter extends BaseAdapter {
    private final Context context;
    private final int[] icons;

    public SpinnerImageAdapter(Context context, int[] icons) {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        iv.setImageResource(icons[position]);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        iv.setPadding(pad, pad, pad, pad);
        return iv;
    }
}
