package cn.ralvitor.ecalendar.tools.calculate;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.customviews.CalculateSelectView;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar2.R;

/**
 * Hosts three tabs over one CalculatePanel. Tab selector positions are 0-based (0, 1, 2) and panel
 * positions are 1-based (1, 2, 3).
 */
public class CalculateActivity extends EFragmentActivity implements View.OnClickListener {
    CalculatePanel calculatePanel;
    private AppSettings settings;
    private Button closeButton;
    private TextView calculateTab;
    private TextView distanceTab;
    private TextView exchangeTab;
    private CalculateSelectView selectView;
    private int selectedTextColor;
    private int normalTextColor;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculate_activity);
        rootLayout = (LinearLayout) findViewById(R.id.linearLayout_root);
        settings = AppSettings.getInstance(this);

        // Both colors must be set before initViews runs, because it highlights the
        // first tab with them. Unselected tabs use the theme gradient's start color; the selected
        // tab uses white.
        normalTextColor = settings.getGradientColorStartValue();
        selectedTextColor = getResources().getColor(R.color.white);
        initViews();
        contentLayout = (LinearLayout) findViewById(R.id.linearLayout2);
        // The panel inflates its own view with no parent, so it appears only after being added to
        // contentLayout.
        calculatePanel = new CalculatePanel(this);
        contentLayout.addView(calculatePanel.getView());

        setTheme(rootLayout);
    }

    /**
     * Binds the close button and the three tabs and marks the first tab selected. It calls
     * findViewById, so it must run after setContentView.
     */
    public void initViews() {
        closeButton = (Button) findViewById(R.id.button1);
        closeButton.setOnClickListener(this);
        selectView = (CalculateSelectView) findViewById(R.id.calculateSelectView);
        calculateTab = (TextView) findViewById(R.id.tv_calculate);
        distanceTab = (TextView) findViewById(R.id.tv_distance);
        exchangeTab = (TextView) findViewById(R.id.tv_exchange);

        calculateTab.setOnClickListener(this);
        distanceTab.setOnClickListener(this);
        exchangeTab.setOnClickListener(this);

        highlightCalculateTab();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button1:
                finish();
                break;
            case R.id.tv_calculate:
                // The selector position is one less than the panel position.
                selectView.setSelectPosition(0);
                highlightCalculateTab();
                calculatePanel.showPanel(1);
                break;
            case R.id.tv_distance:
                calculateTab.setTextColor(normalTextColor);
                distanceTab.setTextColor(selectedTextColor);
                exchangeTab.setTextColor(normalTextColor);
                selectView.setSelectPosition(1);
                calculatePanel.showPanel(2);
                break;
            case R.id.tv_exchange:
                calculateTab.setTextColor(normalTextColor);
                distanceTab.setTextColor(normalTextColor);
                exchangeTab.setTextColor(selectedTextColor);
                selectView.setSelectPosition(2);
                calculatePanel.showPanel(3);
                break;
        }
    }

    /**
     * Also used at startup, so the first tab is highlighted before any click.
     */
    private void highlightCalculateTab() {
        calculateTab.setTextColor(selectedTextColor);
        distanceTab.setTextColor(normalTextColor);
        exchangeTab.setTextColor(normalTextColor);
    }

}
