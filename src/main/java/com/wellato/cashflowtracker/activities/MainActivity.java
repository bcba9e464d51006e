/*
 * Shows money-in, money-out and completed transactions under a three-tab bar, with running totals
 * in the title and the tab bar. currentList records the tab shown (1 in, 2 out, 3 completed). Each
 * populate method sets it, highlights its tab, reloads that list from DataUtils and builds a new
 * adapter. Setup, company details, transaction create/view and party screens are launched for
 * results. onActivityResult reloads the current tab and the totals only when a child reports a
 * change. onResume sends the user to first-time setup while no company is active.
 */
package com.wellato.cashflowtracker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.cashflowtracker.R;
import com.wellato.cashflowtracker.adapter.CompletedTransactionAdapter;
import com.wellato.cashflowtracker.adapter.TransactionAdapter;
import com.wellato.cashflowtracker.model.Transaction;
import com.wellato.cashflowtracker.utils.DataUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    /**
     * Request codes let onActivityResult tell which child screen returned; PARTY results fall
     * through to a plain return.
     */
    private static final int REQUEST_CODE_COMPANY = 100;
    private static final int REQUEST_CODE_CREATE_TRANSACTION = 101;
    private static final int REQUEST_CODE_PARTY = 103;
    private static final int REQUEST_CODE_SETUP = 104;
    private static final int REQUEST_CODE_VIEW_TRANSACTION = 102;
    BaseAdapter adapter;
    private View content;
    private DrawerLayout drawerLayout;
    ListView listView;
    /**
     * Rows of the tab now shown; null until the first populate call in onCreate, and replaced on
     * every tab switch or reload.
     */
    ArrayList<Transaction> list = null;
    /**
     * Tab shown: 1 in, 2 out, 3 completed. It decides the create type, the empty-list hint and
     * which list an activity result reloads.
     */
    int currentList = 1;
    /**
     * DecimalFormat uses only the last grouping interval of a pattern, so this groups by three and
     * keeps up to two decimals: 1234567.5 formats as 1,234,567.5 and 12.0 as 12.
     */
    DecimalFormat formatter = new DecimalFormat("##,##,##,###.##");
    /**
     * Totals last read by updateStatusBar.
     */
    Bundle status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DataUtils.getActiveUserId(this);
        DataUtils.getActiveCompanyId(this);
        initToolbar();
        setupDrawerLayout();
        this.content = findViewById(R.id.content);
        // listView must be assigned before populateInTransaction below sets its adapter.
        this.listView = (ListView) findViewById(R.id.transactionList);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Transaction transaction = (Transaction) adapterView.getItemAtPosition(position);
                // Opening balance entries are shown on the opening balance screen
                if (transaction.getType() == DataUtils.TYPE_OPENING_BALANCE) {
                    Intent intent = new Intent(MainActivity.this, OpeningBalanceActivity.class);
                    MainActivity.this.startActivityForResult(intent, MainActivity.REQUEST_CODE_VIEW_TRANSACTION);
                    return;
                }
                Bundle bundle = transaction.getBundle();
                Intent detailsIntent = new Intent(MainActivity.this, TransactionDetailsActivity.class);
                // MODE 2 is sent for a tapped transaction and MODE 1 from the create button;
                // TRANSACTION_TYPE here carries the tab number held in currentList.
                detailsIntent.putExtra("MODE", 2);
                detailsIntent.putExtra("TRANSACTION_TYPE", MainActivity.this.currentList);
                detailsIntent.putExtra("data", bundle);
                MainActivity.this.startActivityForResult(detailsIntent, MainActivity.REQUEST_CODE_VIEW_TRANSACTION);
            }
        });
        // Tab listeners are wired first, then the money-in tab is shown by default and the totals
        // are loaded.
        setUpInTab();
        setUpOutTab();
        setUpCashTab();
        populateInTransaction();
        updateStatusBar();
    }

    private void setupAddMessage() {
        TextView tv = (TextView) findViewById(R.id.msg_add);
        // The hint appears only for an empty in or out list. The completed tab keeps it hidden
        // even when empty.
        if (this.list.size() == 0) {
            tv.setVisibility(View.VISIBLE);
            if (this.currentList == 1) {
                tv.setText(R.string.msg_add_transaction_in);
            } else if (this.currentList == 2) {
                tv.setText(R.string.msg_add_transaction_out);
            } else {
                tv.setVisibility(View.GONE);
            }
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        int companyId = DataUtils.getActiveCompanyId(this);
        // -1 is taken as no active company; setup is started on every resume while that holds, and
        // its result is handled under REQUEST_CODE_SETUP.
        if (companyId == -1) {
            Intent intent = new Intent(this, FTUActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SETUP);
        }
    }

    /**
     * Reads all totals in one DataUtils call and formats each with formatter; it runs after every
     * result that may move a total.
     */
    private void updateStatusBar() {
        this.status = DataUtils.getStatusBarData(this);
        // A key missing from the Bundle reads as 0.0f, so a total with no data shows as 0.
        float cashFlow = this.status.getFloat("STATUS_CASH_FLOW");
        String text = this.formatter.format(cashFlow);
        // The overall cash flow goes to the activity title, the other three totals to the tab bar.
        setTitle("Cash Flow : " + text);
        TextView tvInFlow = (TextView) findViewById(R.id.inflowValue);
        String inFlowText = this.formatter.format(this.status.getFloat("STATUS_MONEY_IN"));
        tvInFlow.setText(inFlowText);
        TextView tvOutFlow = (TextView) findViewById(R.id.outflowValue);
        String outFlowText = this.formatter.format(this.status.getFloat("STATUS_MONEY_OUT"));
        tvOutFlow.setText(outFlowText);
        TextView tvCashInHand = (TextView) findViewById(R.id.cashValue);
        String cashInHandText = this.formatter.format(this.status.getFloat("STATUS_CASH_IN_HAND"));
        tvCashInHand.setText(cashInHandText);
    }

    private void setUpInTab() {
        ViewGroup tabBar = (ViewGroup) findViewById(R.id.tabBar);
        ViewGroup tab = (ViewGroup) tabBar.findViewById(R.id.inflowHolder);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.populateInTransaction();
            }
        });
    }

    private void populateInTransaction() {
        // currentList is set first because setupAddMessage and later activity results read it.
        this.currentList = 1;
        ViewGroup tabBar = (ViewGroup) findViewById(R.id.tabBar);
        ViewGroup inHolder = (ViewGroup) tabBar.findViewById(R.id.inflowHolder);
        ViewGroup outHolder = (ViewGroup) tabBar.findViewById(R.id.outflowHolder);
        ViewGroup cashHolder = (ViewGroup) tabBar.findViewById(R.id.cashHolder);
        // Exactly one holder gets elevation_high, which setSelection turns into the highlighted
        // background.
        setSelection(cashHolder, R.dimen.elevation_low);
        setSelection(inHolder, R.dimen.elevation_high);
        setSelection(outHolder, R.dimen.elevation_low);
        View plusImageView = findViewById(R.id.createTransaction);
        plusImageView.setVisibility(View.VISIBLE);
        // The listener is reattached on every switch, so the create screen always gets the type of
        // the tab now shown.
        plusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, TransactionDetailsActivity.class);
                intent.putExtra("MODE", 1);
                intent.putExtra("TRANSACTION_TYPE", DataUtils.TYPE_MONEY_IN);
                MainActivity.this.startActivityForResult(intent, MainActivity.REQUEST_CODE_CREATE_TRANSACTION);
            }
        });
        // A new list and adapter are built on each call instead of updating the old adapter;
        // setupAddMessage must come after this because it reads the list size.
        this.list = DataUtils.getListOfMoneyInTransactions(this);
        this.adapter = new TransactionAdapter(this, this.list);
        this.listView.setAdapter(this.adapter);
        setupAddMessage();
    }

    private void populateOutTransaction() {
        // Mirrors populateInTransaction with tab 2, TYPE_MONEY_OUT and the money-out list.
        this.currentList = 2;
        ViewGroup tabBar = (ViewGroup) findViewById(R.id.tabBar);
        ViewGroup outHolder = (ViewGroup) tabBar.findViewById(R.id.outflowHolder);
        ViewGroup inHolder = (ViewGroup) tabBar.findViewById(R.id.inflowHolder);
        ViewGroup cashHolder = (ViewGroup) tabBar.findViewById(R.id.cashHolder);
        setSelection(cashHolder, R.dimen.elevation_low);
        setSelection(inHolder, R.dimen.elevation_low);
        setSelection(outHolder, R.dimen.elevation_high);
        View plusImageView = findViewById(R.id.createTransaction);
        plusImageView.setVisibility(View.VISIBLE);
        plusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, TransactionDetailsActivity.class);
                intent.putExtra("MODE", 1);
                intent.putExtra("TRANSACTION_TYPE", DataUtils.TYPE_MONEY_OUT);
                MainActivity.this.startActivityForResult(intent, MainActivity.REQUEST_CODE_CREATE_TRANSACTION);
            }
        });
        this.list = DataUtils.getListOfMoneyOutTransactions(this);
        this.adapter = new TransactionAdapter(this, this.list);
        this.listView.setAdapter(this.adapter);
        setupAddMessage();
    }

    private void setUpOutTab() {
        ViewGroup tabBar = (ViewGroup) findViewById(R.id.tabBar);
        ViewGroup tab = (ViewGroup) tabBar.findViewById(R.id.outflowHolder);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.populateOutTransaction();
            }
        });
    }

    private void setUpCashTab() {
        ViewGroup tabBar = (ViewGroup) findViewById(R.id.tabBar);
        ViewGroup tab = (ViewGroup) tabBar.findViewById(R.id.cashHolder);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.populateCompletedTransaction();
            }
        });
    }

    /**
     * The dimen resource id serves only as a flag and its dimension value is never read:
     * elevation_high picks the highlighted background, any other id the plain one, and a null view
     * is skipped.
     */
    void setSelection(View view, int type) {
        if (view != null) {
            if (type == R.dimen.elevation_high) {
                view.setBackgroundResource(R.drawable.abc_cab_background_top_material);
            } else {
                view.setBackgroundResource(R.drawable.abc_item_background_holo_light);
            }
        }
    }

    private void populateCompletedTransaction() {
        this.currentList = 3;
        ViewGroup tabBar = (ViewGroup) findViewById(R.id.tabBar);
        ViewGroup cashHolder = (ViewGroup) tabBar.findViewById(R.id.cashHolder);
        ViewGroup inHolder = (ViewGroup) tabBar.findViewById(R.id.inflowHolder);
        ViewGroup outHolder = (ViewGroup) tabBar.findViewById(R.id.outflowHolder);
        setSelection(cashHolder, R.dimen.elevation_high);
        setSelection(inHolder, R.dimen.elevation_low);
        setSelection(outHolder, R.dimen.elevation_low);
        ListView transactionList = (ListView) findViewById(R.id.transactionList);
        // The old adapter is detached before the completed list is loaded.
        transactionList.setAdapter(null);
        // The completed tab has no create button. INVISIBLE keeps the button's layout space.
        findViewById(R.id.createTransaction).setVisibility(View.INVISIBLE);
        this.list = DataUtils.getListOfCompletedTransactions(this);
        // Completed rows use CompletedTransactionAdapter instead of TransactionAdapter.
        this.adapter = new CompletedTransactionAdapter(this, this.list);
        transactionList.setAdapter(this.adapter);
        setupAddMessage();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The home-as-up slot shows a menu icon; its tap reaches onOptionsItemSelected as
            // android.R.id.home.
            ab.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupDrawerLayout() {
        // Kept in a field because onOptionsItemSelected and the item listener both use it to open
        // or close the drawer.
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        TextView tvCompanyName = (TextView) navigationView.findViewById(R.id.companyName);
        String uiName = DataUtils.getCompanyName();
        tvCompanyName.setText(uiName);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Every item is checked and the drawer closes, even for ids other than the two
                // handled below; returning true keeps the item shown as selected.
                menuItem.setChecked(true);
                switch (menuItem.getItemId()) {
                    case R.id.drawer_company_profile:
                        Intent intent = new Intent(MainActivity.this, CompanyDetailsActivity.class);
                        MainActivity.this.startActivityForResult(intent, MainActivity.REQUEST_CODE_COMPANY);
                        break;
                    case R.id.drawer_party:
                        Intent partyIntent = new Intent(MainActivity.this, PartyListActivity.class);
                        // PartyListActivity is opened with MODE 5; its result is not acted on.
                        partyIntent.putExtra("MODE", 5);
                        MainActivity.this.startActivityForResult(partyIntent, MainActivity.REQUEST_CODE_PARTY);
                        break;
                }
                MainActivity.this.drawerLayout.closeDrawers();
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home icon opens the drawer from the start edge.
                this.drawerLayout.openDrawer(GravityCompat.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_COMPANY:
                // Only on RESULT_OK are the drawer header's company name and the totals,
                // which follow the opening balance, refreshed.
                if (resultCode == RESULT_OK) {
                    View drawerNavigationView = findViewById(R.id.navigation_view);
                    View companyName = drawerNavigationView.findViewById(R.id.companyName);
                    ((TextView) companyName).setText(DataUtils.getCompanyName());
                    updateStatusBar();
                    return;
                }
                return;
            case REQUEST_CODE_CREATE_TRANSACTION:
                if (resultCode == RESULT_OK) {
                    // Creation starts only from tabs 1 and 2, since tab 3 hides the create button,
                    // so only those lists are reloaded.
                    if (this.currentList == 1) {
                        populateInTransaction();
                    } else if (this.currentList == 2) {
                        populateOutTransaction();
                    }
                    updateStatusBar();
                    return;
                }
                return;
            case REQUEST_CODE_VIEW_TRANSACTION:
                // A view result reloads only when the child sets UPDATED_TRANSACTION to true; tab
                // 3 is included because items on every tab open this request.
                if (resultCode == RESULT_OK && data.getBooleanExtra("UPDATED_TRANSACTION", false)) {
                    if (this.currentList == 1) {
                        populateInTransaction();
                    } else if (this.currentList == 2) {
                        populateOutTransaction();
                    } else {
                        populateCompletedTransaction();
                    }
                    updateStatusBar();
                    return;
                }
                return;
            case REQUEST_CODE_PARTY:
            default:
                return;
            case REQUEST_CODE_SETUP:
                // After setup succeeds only the totals are refreshed; any other result, such as
                // pressing back, finishes this activity too.
                if (resultCode == RESULT_OK) {
                    updateStatusBar();
                    return;
                } else {
                    finish();
                    return;
                }
        }
    }
}
