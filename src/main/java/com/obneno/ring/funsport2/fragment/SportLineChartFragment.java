/*
 * Turns the Entry list handed to newInstance into a single-series line chart once the view is
 * created. The root view of fragment_line_chart is the LineChart itself. Only the type travels in
 * the arguments Bundle, while the values stay in the instance field.
 */
package com.obneno.ring.funsport2.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.obneno.ring.funsport2.R;

import java.util.ArrayList;

/**
 * One line chart of the steps SportDetailFragment computed, for the day by hour (0), the week by
 * day (1) or the month by day (2).
 */
public class SportLineChartFragment extends BaseFragment {
    private static final String TYPE = "type";

    /**
     * Set by newInstance and read in onViewCreated. It must be non-null there, because type 2 uses
     * its size and the data set wraps it.
     */
    private ArrayList<Entry> values;

    public static SportLineChartFragment newInstance(ArrayList<Entry> values, int type) {
        SportLineChartFragment fragment = new SportLineChartFragment();
        fragment.values = values;
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_line_chart;
    }

    @Override
    protected void init() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LineChart lineChart = (LineChart) view;
        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
        int type = getArguments().getInt(TYPE);
        // X-axis label count: 24 for the hours of a day, 7 for a week, and one per entry for a
        // month, so 30 entries give 30 labels.
        lineChart.getXAxis().setLabelCount(type == 0 ? 24 : type == 1 ? 7 : values.size());
        // Pins the left axis at zero so that small step counts aren't stretched to fill the chart.
        lineChart.getAxisLeft().setAxisMinimum(0);
        // The series label is empty, and the description was disabled above, so the chart shows no
        // text of its own.
        LineDataSet set = new LineDataSet(values, "");
        set.setColor(Color.parseColor("#94B1E5"));
        set.setCircleColor(Color.parseColor("#94B1E5"));
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        lineChart.setData(new LineData(dataSets));
    }
}
