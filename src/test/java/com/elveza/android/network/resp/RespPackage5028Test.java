package com.elveza.android.network.resp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.global.TimeManager;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.req.ReqPackage5028;
import com.elveza.android.util.RobotiumLogMessage;
import com.elveza.gpad.bean.stocktable.RankingStockInfo;
import com.elveza.testutil.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubs.Market;

@RunWith(RobolectricTestRunner.class)
public class RespPackage5028Test {
    private CommonResponse reply;
    private final HttpListener listener = new HttpListener() {
        public boolean acceptResponse(RequestInterface request) { return true; }
        public void httpCompleted(ResponseInterface response) { reply = (CommonResponse) response; }
        public void exception(Exception e, HttpHandler handler) { }
    };

    private CommonResponse send(StructRequest r) throws Exception {
        reply = null;
        EmNetManager.getInstance().addRequest(new CommonRequest(new StructRequest[] { r }, 0, true, true), true, listener);
        assertTrue(Stand.waitFor(() -> reply != null));
        return reply;
    }

    private Package5028 home(int start, int count, int sortType, Hashtable<String, Integer> previous) throws Exception {
        StructRequest r = ReqPackage5028.createPadHomeRankingRateReq((byte) 1, 4, (byte) sortType, start, count, new int[] { 1, 2, 3, 4 });
        return RespPackage5028.getPadHomeRankingRatePackageStockList(send(r), previous);
    }

    @Test
    public void aRankingComesSortedPagedAndCutToTheAskedFields() throws Exception {
        Hashtable<String, Integer> previous = new Hashtable<String, Integer>();
        List<RankingStockInfo> all = home(0, 100, 0, previous).getStockInfoList();
        for (int i = 0; i < all.size(); i++) {
            RankingStockInfo s = all.get(i);
            Market.Quote q = Market.get(s.getCode());
            assertTrue(s.getCode().matches("SH6\\d{5}|SZ(00|30)\\d{4}"));
            assertEquals(String.format(Locale.US, "%.2f", q.last), s.getInfo(1));
            assertEquals(String.format(Locale.US, "%.2f", q.rate()), s.getInfo(2));
            assertEquals(null, s.getInfo(3));
            assertTrue(i == 0 || Market.get(all.get(i - 1).getCode()).rate() >= q.rate());
            previous.put(s.getCode(), s.getPrice());
        }
        Package5028 page = home(3, 3, 0, previous);
        assertEquals(all.size(), page.getTotalCount());
        assertEquals(codes(all).subList(3, 6), codes(page.getStockInfoList()));
        String last = all.get(all.size() - 1).getCode();
        previous.put(last, previous.get(last) + 1);
        List<RankingStockInfo> rows = home(0, 2, 1, previous).getStockInfoList();
        assertEquals(last, rows.get(0).getCode());
        assertEquals(RobotiumLogMessage.COLOR_LISTBG, rows.get(0).getBackgroundColor(1));
        assertEquals(0, rows.get(1).getBackgroundColor(1));
    }

    private StructRequest sectors(int kind, int blockType) {
        int[] fields = { 1, 2, 4, 28, 13, 92, 96, 97, 184, 14, 30, 9, 11, 23, 25, 93, 94, 12, 3, 5, 21 };
        StructRequest r = new StructRequest(5028);
        r.writeByte(kind);
        r.writeShort(4);
        r.writeByte(0);
        r.writeShort(0);
        r.writeShort(20);
        r.writeByte(0);
        r.writeByte(fields.length);
        for (int f : fields) {
            r.writeByte(f);
        }
        r.writeByte(blockType);
        return r;
    }

    @Test
    public void sectorsOfTheAskedTypeAndTheMembersOfASector() throws Exception {
        Package5028 p = RespPackage5028.getPackageHSBKList(send(sectors(14, 3)), new Hashtable<String, Integer>(), (byte) 0);
        int concepts = 0;
        for (Market.Quote q : Market.QUOTES.values()) {
            concepts += q.sectorType == 3 ? 1 : 0;
        }
        assertEquals(concepts, p.getTotalCount());
        assertEquals(concepts, p.getStockInfoList().size());
        for (RankingStockInfo s : p.getStockInfoList()) {
            Market.Quote q = Market.get(s.getCode());
            assertEquals(3, q.sectorType);
            int up = 0, down = 0;
            for (String m : q.members) {
                up += Market.get(m).change() > 0 ? 1 : 0;
                down += Market.get(m).change() < 0 ? 1 : 0;
            }
            assertEquals(up + "/" + down, s.getInfo(5));
            assertEquals(String.format(Locale.US, "%.2f", q.last), s.getInfo(16));
        }
        StructRequest r = sectors(10, 0);
        r.writeString("BK0475");
        p = RespPackage5028.getPackageHSBKList(send(r), new Hashtable<String, Integer>(), (byte) 0);
        assertEquals(new HashSet<String>(Market.get("BK0475").members), new HashSet<String>(codes(p.getStockInfoList())));
    }

    private static List<String> codes(List<RankingStockInfo> rows) {
        List<String> codes = new ArrayList<String>();
        for (RankingStockInfo s : rows) {
            codes.add(s.getCode());
        }
        return codes;
    }

    @Test
    public void sessionsFollowTheServerClockAndTheHolidayList() throws Exception {
        TimeManager.setServerTime(20250606, 100000);
        assertTrue(TimeManager.isRunning() && TimeManager.isRunning("HK"));
        TimeManager.setServerTime(20250606, 114500);
        assertTrue(!TimeManager.isRunning() && TimeManager.isRunning("HK"));
        TimeManager.setServerTime(20250607, 100000);
        assertTrue(!TimeManager.isRunning() && !TimeManager.isRunning("HK"));
        TimeManager.setServerTime(20251001, 100000);
        assertTrue(TimeManager.isRunning());
        TimeManager.checkAndUpateVactionsList(RuntimeEnvironment.getApplication());
        assertTrue(Stand.waitFor(() -> {
            TimeManager.clean();
            return !TimeManager.isRunning();
        }));
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        TimeManager.setServerTime(Integer.parseInt(String.format(Locale.US, "%tY%<tm%<td", now)), Integer.parseInt(String.format(Locale.US, "%tH%<tM%<tS", now)));
    }
}
