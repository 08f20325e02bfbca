/*
 * Shows one month's transactions. The fragment arguments give the month, the user and the totals,
 * which are shown as given. The month's rows are read from EEACTV through DataHelper1, and each
 * '%'-joined row is split into five parallel lists, which Myadapter binds by position. When the
 * fragment resumes, the Back key replaces it with TranSummary_r and passes on the UserCode, CODE
 * and ResId it was given.
 */
package com.zenvirex.www.eatandearn_r;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One month of TranSummary_r: its totals as passed, and its EEACTV transactions.
 */
public class TransDet_r extends Fragment {
    RecyclerView recyclerView;
    TextView Txtmonthyear, Txttotamt, Txtbonus, Txttotbill;
    Bundle b;
    /**
     * Empty defaults, replaced from the arguments. The Back handler passes usercode, code and
     * resid on unchanged.
     */
    String usercode = "", mnthyr = "", resid = "", code = "";
    DataHelper1 dh;
    /**
     * Parallel lists: index i in all five is one transaction, and getItemCount takes the count
     * from ar_date alone.
     */
    ArrayList<String> ar_date = new ArrayList<String>();
    ArrayList<String> ar_memid = new ArrayList<String>();
    ArrayList<String> ar_bill = new ArrayList<String>();
    ArrayList<String> ar_amount = new ArrayList<String>();
    ArrayList<String> ar_pts = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transdetr, container, false);
        // Arguments must have been set. A null bundle fails on the next line.
        b = getArguments();
        usercode = b.getString("UserCode");
        mnthyr = b.getString("MNTHYR");
        resid = b.getString("ResId");
        code = b.getString("CODE");
        dh = new DataHelper1(getActivity());
        // A failure to open is only printed, and the select below still runs.
        try {
            dh.openDataBase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar1);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Transaction Details");

        // The totals are shown as TranSummary_r showed them on the row tapped.
        Txtmonthyear = (TextView) view.findViewById(R.id.txtmonthyear);
        Txttotamt = (TextView) view.findViewById(R.id.txtamount);
        Txtbonus = (TextView) view.findViewById(R.id.txtbonus);
        Txttotbill = (TextView) view.findViewById(R.id.txttotbills);
        Txtmonthyear.setText(mnthyr.toUpperCase());
        // AMOUNT must be an integer string, otherwise parseInt throws. Example: "125000" shows as
        // "Rs.125,000".
        Txttotamt.setText("Rs." + new DecimalFormat("#,###,###").format(Integer.parseInt(b.getString("AMOUNT"))));
        Txtbonus.setText(b.getString("POINT") + " Points given");
        Txttotbill.setText(b.getString("BILLS") + " Bill(s)");

        // Rows come back as single strings with the five selected columns joined by '%', oldest
        // date first.
        ArrayList<String> LIST = dh.selectList("SELECT TRDATE, TRMEID, TRBILL, TRAMNT, TRPONT FROM EEACTV WHERE TRMNYR = ? ORDER BY TRDATE ASC", new String[]{mnthyr}, 5);
        for (String row : LIST) {
            // The -1 limit keeps trailing empty fields, so "a%b%%%" still gives five entries and
            // parser[4] exists.
            String[] parser = row.split("%", -1);
            // Blanks columns that arrive as the text "null". replace also strips "null" from
            // inside any longer value.
            ar_date.add(parser[0].trim().replace("null", ""));
            ar_memid.add(parser[1].trim().replace("null", ""));
            ar_bill.add(parser[2].trim().replace("null", ""));
            ar_amount.add(parser[3].trim().replace("null", ""));
            ar_pts.add(parser[4].trim().replace("null", ""));
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.listView1);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new Myadapter());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must hold focus, or the key listener never receives Back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP means one press replaces the screen once.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Fragment fragment = new TranSummary_r();
                    FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    args.putString("UserCode", usercode);
                    args.putString("CODE", code);
                    args.putString("ResId", resid);
                    fragment.setArguments(args);
                    t.replace(R.id.frame_container, fragment);
                    t.commit();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Reads the fragment's lists directly, so the rows must be filled before this adapter is set.
     */
    public class Myadapter extends RecyclerView.Adapter<Myadapter.ViewHolder> {
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView date, memid, bill, amt, point;

            public ViewHolder(View itemView) {
                super(itemView);
                date = (TextView) itemView.findViewById(R.id.txttrdate);
                memid = (TextView) itemView.findViewById(R.id.txttrmember);
                bill = (TextView) itemView.findViewById(R.id.txttrbill);
                amt = (TextView) itemView.findViewById(R.id.txtamount);
                point = (TextView) itemView.findViewById(R.id.txtbonus);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.transdetrowr, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.date.setText(ar_date.get(position));
            holder.memid.setText("Member " + ar_memid.get(position));
            holder.bill.setText("Bill " + ar_bill.get(position));
            holder.amt.setText("Rs." + ar_amount.get(position));
            holder.point.setText(ar_pts.get(position) + " Points");
        }

        @Override
        public int getItemCount() {
            return ar_date.size();
        }
    }
}
