/*
 * Checks the two bank list adapters against a fixed set of DepositBankInfoBean entries, rendering
 * each row through getView to read the name shown. BankFilterAdapter filters asynchronously
 * through its Filter. Each query therefore goes through a helper that pumps the main looper until
 * the filter's listener fires, and only then are the rows read.
 */
package com.ixberel.dms_module.homepage.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberel.dms.R;
import com.ixberel.dms_module.bean.resultbase.DepositBankInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BankAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static DepositBankInfoBean bank(String id, String name) {
        DepositBankInfoBean bank = new DepositBankInfoBean();
        bank.id = id;
        bank.bankName = name;
        return bank;
    }

    /**
     * Renders each row with a throwaway ListView as parent and returns the bank names as a list
     * string such as "[ICBC Asia]".
     */
    private String shownNames(BaseAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView name = adapter.getView(i, null, new ListView(context)).findViewById(R.id.bankName);
            names.add(name.getText().toString());
        }
        return names.toString();
    }

    /** Filters on the filter's thread; waits (bounded) for the result to reach the main thread. */
    private void filter(BankFilterAdapter adapter, String query) {
        // A one-element array, so the anonymous listener can set the flag that the loop below
        // reads.
        final boolean[] done = new boolean[1];
        adapter.getFilter().filter(query, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done[0] = true;
            }
        });
        // Filtering runs on a worker thread and publishes on the main looper, which Robolectric
        // runs only when idled. The loop idles it until the listener has fired or 5 seconds have
        // passed, yielding so the worker gets time.
        long end = System.currentTimeMillis() + 5000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("filter did not finish", done[0]);
    }

    @Test
    public void showsTheBanksAndFiltersThemByNameInAnyCaseAndById() {
        List<DepositBankInfoBean> banks = Arrays.asList(bank("1", "中国工商银行"), bank("4", "招商银行"),
                bank("5", "ICBC Asia"), bank("0", "其他银行"));
        BankListAdapter list = new BankListAdapter(context);
        list.addBanks(banks);
        assertEquals("[中国工商银行, 招商银行, ICBC Asia, 其他银行]", shownNames(list));

        BankFilterAdapter filtered = new BankFilterAdapter(context);
        filtered.addBanks(banks);
        // "icbc" matches "ICBC Asia" regardless of case, and "4" matches the bank whose id is 4.
        filter(filtered, "icbc");
        assertEquals("[ICBC Asia]", shownNames(filtered));
        // by id; a bank whose id is "0" has none to match
        filter(filtered, "4");
        assertEquals("[招商银行]", shownNames(filtered));
        filter(filtered, "0");
        assertEquals("[]", shownNames(filtered));
        // An empty query brings back all four banks.
        filter(filtered, "");
        assertEquals(4, filtered.getCount());
    }

    @Test
    public void banksClearedAndAddedAfterAFilterAreTheOnesFiltered() {
        BankFilterAdapter filtered = new BankFilterAdapter(context);
        filtered.addBanks(Arrays.asList(bank("1", "中国工商银行"), bank("2", "中国建设银行")));
        filter(filtered, "中国");
        // Clearing and adding after a filter must replace the list the next filter works on. The
        // same query then matches only the newly added bank whose name contains it, and neither of
        // the two earlier banks.
        filtered.clearBanks();
        filtered.addBanks(Arrays.asList(bank("3", "中国农业银行"), bank("4", "招商银行")));
        filter(filtered, "中国");
        assertEquals("[中国农业银行]", shownNames(filtered));
    }
}
