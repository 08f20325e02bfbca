/*
 * Shows one customer's name and mobile from EECUST together with the whole survey question list,
 * grouped by section. onCreateView reads CODE from the arguments and loads the two customer
 * fields. It then fills the parallel lists ar_section and ar_question from one joined query and
 * hands them to Myadapter, which shows a section heading only where the section changes. The back
 * key, caught in onResume, puts CustomerFeedback_r back into frame_container and consumes the
 * event, so the default back handling never runs.
 */
package com.zenvirex.www.eatandearn_r;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The customer CustomerFeedback_r saved (CODE = CUAUDT) and the survey it synced: the EESUQU
 * questions under their EESECT sections. No answers are stored.
 */
public class CustomerResponse_r extends Fragment {
    RecyclerView recyclerView;
    TextView Txtname, Txtphone;
    Bundle b;
    String code = "";
    DataHelper1 dh;
    /**
     * Parallel to ar_question: index i of both lists comes from the same query row, and they
     * always grow together, so their sizes match.
     */
    ArrayList<String> ar_section = new ArrayList<String>();
    ArrayList<String> ar_question = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customerresponser, container, false);
        b = getArguments();
        // Whoever opens this fragment must set arguments with CODE; the value picks the EECUST row
        // by CUAUDT.
        code = b.getString("CODE");
        dh = new DataHelper1(getActivity());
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
        actionBar.setTitle("Customer Response");

        Txtname = (TextView) view.findViewById(R.id.txtcustname);
        Txtphone = (TextView) view.findViewById(R.id.txtcustphone);
        // selectViewName gives "" when no EECUST row matches, so both fields then show blank.
        Txtname.setText(dh.selectViewName("SELECT CUNAME FROM EECUST WHERE CUAUDT = ?", new String[]{code}));
        Txtphone.setText(dh.selectViewName("SELECT CUMOBL FROM EECUST WHERE CUAUDT = ?", new String[]{code}));

        // A question belongs to the section whose SECODE is its QUSEID.
        ArrayList<String> LIST = dh.selectList("SELECT S.SENAME, Q.QUNAME FROM EESUQU Q LEFT JOIN EESECT S ON S.SECODE = Q.QUSEID"
                + " ORDER BY CAST(S.SESEQN AS INTEGER), Q.QUSEID, CAST(Q.QUSEQN AS INTEGER)", null, 2);
        // Rows arrive ordered by section sequence, then section code, then question sequence, cast
        // to integer so "10" sorts after "9"; the adapter's headings rely on this grouping.
        // selectList joined the two columns with '%', and split with -1 keeps an empty trailing
        // piece, so parser[1] exists even for an empty question.
        for (String row : LIST) {
            String[] parser = row.split("%", -1);
            // A question whose QUSEID matches no section comes from the LEFT JOIN as "null", which
            // becomes "", so all such questions fall under one blank heading.
            ar_section.add(parser[0].trim().replace("null", ""));
            ar_question.add(parser[1].trim().replace("null", ""));
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.listView1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new Myadapter());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must be focusable and hold focus to receive key events. This is set in
        // onResume, so it is applied again each time the fragment returns.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP means one press triggers one replace; the matching
                // ACTION_DOWN returns false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // CustomerFeedback_r reads no arguments.
                    FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                    t.replace(R.id.frame_container, new CustomerFeedback_r());
                    t.commit();
                    return true;
                }
                return false;
            }
        });
    }

    public class Myadapter extends RecyclerView.Adapter<Myadapter.ViewHolder> {
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView section, question;

            public ViewHolder(View itemView) {
                super(itemView);
                section = (TextView) itemView.findViewById(R.id.txtsection);
                question = (TextView) itemView.findViewById(R.id.txtquestion);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.customerresponserowr, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The section name heads the first question of each section.
            boolean first = position == 0 || !ar_section.get(position).equals(ar_section.get(position - 1));
            // Visibility is set in both cases because holders are recycled: a holder that last
            // showed a heading must hide it when it is reused for a later question.
            holder.section.setVisibility(first ? View.VISIBLE : View.GONE);
            holder.section.setText(ar_section.get(position));
            holder.question.setText(ar_question.get(position));
        }

        @Override
        public int getItemCount() {
            // Equal to ar_section.size(), since both lists are filled in the same loop.
            return ar_question.size();
        }
    }
}
