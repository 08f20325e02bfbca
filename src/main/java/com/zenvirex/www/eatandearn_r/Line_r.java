/*
 * Shows a bar chart and a matching list of numbers grouped by AGEGROUP or ZIPGROUP, read from the
 * local database through DataHelper1. onCreateView reads the fragment arguments and maps VALUE to
 * a column name. VALUE2 and POS then choose a table query, and the method fetches a grand total
 * and the per-group rows. Each row is split into the shared lists lst_name (numbers) and
 * lst_target (group labels). These two lists feed both the chart entries and the inner Myadapter,
 * which reads them by position, so they are filled before the adapter is attached.
 */
package com.zenvirex.www.eatandearn_r;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.steema.teechart.drawing.Color;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FlipInBottomXAnimator;

public class Line_r extends Fragment
{
    /**
     * Bar entries and their x-axis labels, built from the same loop index so entry i sits under
     * label i.
     */
    ArrayList<BarEntry> entries = new ArrayList<>();
    ArrayList<String> labels = new ArrayList<String>();


    RecyclerView recyclerView;
    int pos=0;
    Bundle bundle;
    DataAccess dataAccess;

    ArrayList<String> lst_chart  = new ArrayList<>();
    ArrayList<String> lst_date  = new ArrayList<>();
    ArrayList<String> lst_INCODE  = new ArrayList<>();
    ArrayList<String> lst_INNAME  = new ArrayList<>();
    /**
     * Despite the names, lst_name holds each row's numeric value and lst_target its group label,
     * both parsed from the query result.
     */
    ArrayList<String> lst_name=new ArrayList<>();
    ArrayList<String> lst_actual=new ArrayList<>();
    ArrayList<Color> colorlist=new ArrayList<>();
    TextView totalval;
    ArrayList<String> lst_target=new ArrayList<>();
    ArrayList<String> lst_days=new ArrayList<>();
    ArrayList<String> lst_count=new ArrayList<>();

    ArrayList<String> lst_listg = new ArrayList<>();

    String VALUE="TODAY";
    /**
     * Column used in every query; if VALUE matches none of the four keys it keeps its previous
     * value, "TODAY" on a fresh instance.
     */
    String name="TODAY";
    /**
     * Grand total as text, forced to "0" when the sum query gives null or empty so that parseInt
     * below always gets a number.
     */
    String TOTVAL="0";
    DataHelper1 dataHelper;


    String RESCODE="";
    String usercode;

    String VALUE2="AGE GROUP";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view=inflater.inflate(R.layout.activity_linechartr, container, false);
        bundle = getArguments();

        dataHelper= new DataHelper1(getActivity());

        try {
            // A failure to open is only printed; the queries below still run.
            dataHelper.openDataBase();
        }catch (Exception e){e.printStackTrace();
        }

        // VALUE and VALUE2 must be present in the arguments, since both are compared with equals
        // below.
        pos=bundle.getInt("POS");
        VALUE=bundle.getString("VALUE");
        VALUE2=bundle.getString("VALUE2");
        RESCODE=bundle.getString("RES");

        BarChart barChart=(BarChart)view.findViewById(R.id.chart1);
        BarData data;
        totalval=(TextView)view.findViewById(R.id.txt2);



        recyclerView=(RecyclerView)view.findViewById(R.id.StaticsList);
        // Clearing first stops rows from a previous onCreateView on the same instance from being
        // appended twice.
        entries.clear();labels.clear();
        lst_chart.clear();
        lst_date.clear();
        lst_name.clear();
        lst_actual.clear();
        lst_target.clear();
        lst_listg.clear();


        String Query="";



        // Maps the period key to a column, e.g. "7 DAYS" selects column DATOMO and "30 DAYS"
        // selects DAY30.
        if(VALUE.equals("TODAY"))
        {
            name="TODAY";
        }
        else if(VALUE.equals("TOMO"))
        {
            name="TOMO";
        }
        else if(VALUE.equals("7 DAYS"))
        {
            name="DATOMO";
        }
        else if(VALUE.equals("30 DAYS"))
        {
            name="DAY30";
        }


        // POS picks the source: 0 the _BIRT table, 1 the _WEDD table, 2 both combined. With VALUE
        // "7 DAYS" and POS 1 the list query becomes SELECT DATOMO,AGEGROUP FROM AGE_WEDD WHERE
        // DATOMO <>'0' ORDER BY SEQ ASC.
        if(VALUE2.equals("AGE GROUP"))
        {
            if(pos==0)
            {
                Query="SELECT "+name+",AGEGROUP FROM AGE_BIRT  WHERE "+name+" <>'0' ORDER BY SEQ ASC  ";
                TOTVAL=dataHelper.selectViewName("SELECT SUM("+name+") FROM AGE_BIRT  ORDER BY SEQ ASC",null);
                if(TOTVAL==null || TOTVAL.equals(""))
                {
                    TOTVAL="0";
                }

            }
            if(pos==1)
            {
                Query="SELECT "+name+",AGEGROUP FROM AGE_WEDD  WHERE "+name+" <>'0' ORDER BY SEQ ASC  ";
                TOTVAL=dataHelper.selectViewName("SELECT SUM("+name+") FROM AGE_WEDD  ORDER BY SEQ ASC",null);
                if(TOTVAL==null || TOTVAL.equals(""))
                {
                    TOTVAL="0";
                }
            }
            if(pos==2)
            {
                // UNION ALL stacks both tables' rows and the chosen column is summed per group, so
                // a group found in both tables yields one row with the combined count. The sum is
                // aliased TODAY whichever column was chosen.
                Query="WITH GROUP_1 as " +
                        " (SELECT *  FROM AGE_BIRT A " +
                        "UNION ALL SELECT * FROM AGE_WEDD B ) SELECT SUM("+name+") AS TODAY ,AGEGROUP  FROM GROUP_1 WHERE "+name+" <>'0' GROUP BY AGEGROUP,SEQ ORDER BY SEQ";
                // The combined total adds the per-group sums from each table; dropping zero rows
                // on one side leaves the sum unchanged.
                TOTVAL=dataHelper.selectViewName("WITH GROUP_1 as " +
                        " (SELECT SUM("+name+")AS TODAY,AGEGROUP  FROM [AGE_BIRT] A  WHERE "+name+" <>'0' GROUP BY AGEGROUP  UNION ALL  SELECT SUM("+name+")AS TODAY,AGEGROUP  FROM [AGE_WEDD] B   GROUP BY AGEGROUP  ) SELECT SUM(GROUP_1.TODAY) AS TODAY  FROM GROUP_1",null);
                if(TOTVAL==null || TOTVAL.equals(""))
                {
                    TOTVAL="0";
                }
            }

        }
        else if(VALUE2.equals("SUB URBAN"))
        {

            if(pos==0)
            {
                // Suburban rows are ordered by ZIPGROUP itself rather than by a SEQ column.
                Query="SELECT "+name+",ZIPGROUP FROM ZIP_BIRT  WHERE "+name+" <>'0' ORDER BY ZIPGROUP   ";

                TOTVAL=dataHelper.selectViewName("SELECT SUM("+name+") FROM ZIP_BIRT WHERE  "+name+" <>'0' ORDER BY ZIPGROUP",null);
                if(TOTVAL==null || TOTVAL.equals(""))
                {
                    TOTVAL="0";
                }

            }
            if(pos==1)
            {
                Query="SELECT "+name+",ZIPGROUP FROM ZIP_WEDD  WHERE  "+name+" <>'0' ORDER BY ZIPGROUP   ";

                TOTVAL=dataHelper.selectViewName("SELECT SUM("+name+") FROM ZIP_WEDD WHERE "+name+" <>'0' ORDER BY ZIPGROUP",null);
                if(TOTVAL==null || TOTVAL.equals(""))
                {
                    TOTVAL="0";
                }

            }
            if(pos==2)
            {
                Query="WITH GROUP_1 as  (SELECT *  FROM ZIP_BIRT A UNION ALL SELECT * FROM ZIP_WEDD B ) SELECT SUM("+name+") AS TODAY ,ZIPGROUP  FROM GROUP_1 WHERE "+name+" <>'0' GROUP BY ZIPGROUP ORDER BY ZIPGROUP ";
                TOTVAL=dataHelper.selectViewName("WITH GROUP_1 as  (SELECT SUM("+name+")AS TODAY,ZIPGROUP  FROM [ZIP_BIRT] A  WHERE  "+name+" <>'0' GROUP BY ZIPGROUP  UNION ALL  SELECT SUM("+name+")AS TODAY,ZIPGROUP  FROM [ZIP_WEDD] B   GROUP BY ZIPGROUP  ) SELECT SUM(GROUP_1.TODAY) AS TODAY  FROM GROUP_1",null);
                if(TOTVAL==null || TOTVAL.equals(""))
                {
                    TOTVAL="0";
                }

            }
        }



        DecimalFormat formatter = new DecimalFormat("#,###,###");
        // TOTVAL must be whole-number text for parseInt; the pattern groups thousands, so 1234567
        // shows as 1,234,567.
        totalval.setText(formatter.format(Integer.parseInt(TOTVAL)));


        // Each returned string is split on "%": the part before it is the value and the part after
        // it is the label. Any "null" text becomes "0" in the value and is removed from the label.
        lst_listg=dataHelper.selectList(Query,null,2);
        for (String s : lst_listg) {

            String[] parser = s.split("%");

            lst_name.add(parser[0].trim().replace("null","0"));
            lst_target.add(parser[1].trim().replace("null",""));

        }



        for(int i=0;i<lst_name.size();i++)
        {

            // The value at index i becomes the bar height at x index i, so parseInt needs integer
            // text here too.
            entries.add(new BarEntry(Integer.parseInt(lst_name.get(i)),i));
            labels.add(i,lst_target.get(i));
        }




        // The list is wired up only when there are rows; the chart below is set up even with no
        // entries.
        if(lst_name.size()>0)
        {
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new FlipInBottomXAnimator());
        recyclerView.setHasFixedSize(true);
        Line_r.Myadapter adap = new Line_r.Myadapter(getActivity());
        // Myadapter is wrapped twice, so rows fade and scale in as they appear.
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adap);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);

        recyclerView.setAdapter(scaleAdapter);
        }

        // create a dataset and give it a type

        BarDataSet dataset = new BarDataSet(entries, "Age Group");

        // The labels become the x-axis values and are matched to entries by index.
        data  = new BarData(labels, dataset);

        // set color of the dataset
        dataset.setColors(new int[]{getActivity().getResources().getColor(R.color.blue_cb)});


        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });

        barChart.setDrawBarShadow(false);
        barChart.setDrawHighlightArrow(true);
        // set data
        barChart.setData(data);

        // Bars grow upward over 3000 ms.
        barChart.animateY(3000);

        return view;
    }
    /**
     * As a non-static inner class it reads the fragment's lst_name and lst_target directly. The
     * item count is the size of lst_name, and the parsing loop adds to both lists together, so
     * lst_target is the same length.
     */
    public class Myadapter extends RecyclerView.Adapter<Myadapter.ViewHolder> implements  View.OnClickListener {
        Context context;




        public Myadapter(Context context) {
            this.context=context;


        }
        @Override
        public void onClick(View v)
        {
            getItemCount();

        }
        @Override
        public Line_r.Myadapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemview = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.staticsr, parent, false);

            return new Line_r.Myadapter.ViewHolder(itemview);


        }

        @Override
        public void onBindViewHolder(Line_r.Myadapter.ViewHolder holder_R, int position) {

            DecimalFormat formatter = new DecimalFormat("#,###,###");


            // The row position indexes both lists: the value, with thousands separators, goes into
            // va and the label goes into age.
            holder_R.va.setText(formatter.format(Integer.parseInt(lst_name.get(position))));
            holder_R.age.setText(lst_target.get(position));

        }


        @Override
        public int getItemCount() {
            return lst_name.size();

        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView bill, amt,monyear,point,age,va;

            public ViewHolder(View itemView) {
                super(itemView);

                // Only age and va are looked up from the staticsr layout; the other declared
                // TextViews stay null.
                age=(TextView)itemView.findViewById(R.id.txt10);
                va=(TextView)itemView.findViewById(R.id.txt20);

                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });

            }
        }
    }
}
