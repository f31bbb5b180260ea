// Stand-in for pinnedheaderlistview's SectionedBaseAdapter (za.co.immedia), not the real
// library: no registry serves it here. Flattens sections into one list: each section's header
// row, then its item rows.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int HEADER = 0;
    private static final int ITEM = 1;

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    @Override
    public final int getCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += getCountForSection(s) + 1;
        }
        return count;
    }

    /** {section, position in section}; position -1 is the section's header. */
    private int[] locate(int flat) {
        for (int s = 0; s < getSectionCount(); s++) {
            int size = getCountForSection(s) + 1;
            if (flat < size) {
                return new int[]{s, flat - 1};
            }
            flat -= size;
        }
        // A position past the last row throws here. The library's getSectionForPosition instead
        // returns 0 for such a position.
        throw new IndexOutOfBoundsException();
    }

    public boolean isSectionHeader(int position) {
        return locate(position)[1] < 0;
    }

    public int getSectionForPosition(int position) {
        return locate(position)[0];
    }

    public int getPositionInSectionForPosition(int position) {
        return locate(position)[1];
    }

    @Override
    public final Object getItem(int position) {
        int[] p = locate(position);
        return p[1] < 0 ? null : getItem(p[0], p[1]);
    }

    @Override
    public final long getItemId(int position) {
        int[] p = locate(position);
        return p[1] < 0 ? -1 : getItemId(p[0], p[1]);
    }

    /**
     * The view-type count is fixed at 2 in this stub, and it offers no hooks for adding types. The
     * library instead adds getItemViewTypeCount() to getSectionHeaderViewTypeCount(), and
     * subclasses can override both.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER : ITEM;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int[] p = locate(position);
        return p[1] < 0 ? getSectionHeaderView(p[0], convertView, parent)
                : getItemView(p[0], p[1], convertView, parent);
    }
}
