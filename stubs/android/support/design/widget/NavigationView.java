// Stand-in for the Android support library's NavigationView (not served by any registry here): a
// FrameLayout holding the menu inflated from its app:menu resource (and the optional
// app:headerLayout above it), shown as a vertical list of its items. Picking a row, or
// getMenu().performIdentifierAction(id, 0), tells the OnNavigationItemSelectedListener the item.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationView extends FrameLayout {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final PopupMenu menuHolder;
    private final LinearLayout list;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        ScrollView scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A PopupMenu is the framework's public way to own a Menu; it is never shown.
        menuHolder = new PopupMenu(context, this);
        menuHolder.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener != null && listener.onNavigationItemSelected(item);
            }
        });

        if (attrs != null) {
            int header = attrs.getAttributeResourceValue(APP_NS, "headerLayout", 0);
            if (header != 0) {
                LayoutInflater.from(context).inflate(header, list, true);
            }
            int menu = attrs.getAttributeResourceValue(APP_NS, "menu", 0);
            if (menu != 0) {
                inflateMenu(menu);
            }
        }
    }

    /** Like the real widget, wrap_content takes the available width up to 280dp. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Math.min(MeasureSpec.getSize(widthMeasureSpec), dp(280)), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void inflateMenu(int resId) {
        menuHolder.getMenuInflater().inflate(resId, menuHolder.getMenu());
        addRows(menuHolder.getMenu());
    }

    public Menu getMenu() {
        return menuHolder.getMenu();
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    private void addRows(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = dp(16);
            row.setPadding(padding, padding, padding, padding);
            if (item.hasSubMenu()) {
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                row.setTextColor(Color.GRAY);
                list.addView(row);
                addRows(item.getSubMenu());
                continue;
            }
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(Color.BLACK);
            if (item.getIcon() != null) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
                row.setCompoundDrawablePadding(dp(24));
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMenu().performIdentifierAction(item.getItemId(), 0);
                }
            });
            list.addView(row);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
