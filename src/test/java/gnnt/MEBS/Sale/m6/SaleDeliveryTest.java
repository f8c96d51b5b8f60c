/*
 * Walks the trading hall's delivery business through the app's fragments and through direct HTTP
 * requests to the sale stub. It covers simple and older delivery applications, delivery and
 * transfer records, number choosing, the address book, the bill and pick-up web pages, and the fee
 * and limit rules. Tests set up state either by clicking through the screens or by sending the
 * app's own request VOs with send. They then read the stub's state through data() and sale() to
 * check lots, frozen funds and records. After each submit the test calls one of two dialog helpers
 * before the next step: formDialog waits for a confirmation dialog, and shown reads and closes a
 * message dialog.
 */
package gnnt.MEBS.Sale.m6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.activity.AddAddressActivity;
import gnnt.MEBS.Sale.m6.activity.AddressManageActivity;
import gnnt.MEBS.Sale.m6.fragment.ChooseNoFragment;
import gnnt.MEBS.Sale.m6.fragment.DeliveryApplyFragment;
import gnnt.MEBS.Sale.m6.fragment.DeliveryQueryFragment;
import gnnt.MEBS.Sale.m6.fragment.DeliveryWebFragment;
import gnnt.MEBS.Sale.m6.fragment.ManagerFragment;
import gnnt.MEBS.Sale.m6.fragment.SimpleDeliveryApplyFragment;
import gnnt.MEBS.Sale.m6.fragment.StorePickUpGoodsWebFragment;
import gnnt.MEBS.Sale.m6.fragment.TransferApplyFragment;
import gnnt.MEBS.Sale.m6.fragment.TransferQueryFragment;
import gnnt.MEBS.Sale.m6.util.EncryptUtil;
import gnnt.MEBS.Sale.m6.vo.requestvo.DeliveryApplyReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.DeliveryFundQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.DeliveryRevokeReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.DeliverySureReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.EditAddressReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.TransferApplyReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.DeliveryFundQueryRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stub.SaleDeliveryProtocols;
import stub.SaleProtocols;

/**
 * Delivery, transfer, label numbers, addresses and the bill pages against the stub, opened
 * from the trading hall's entries.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleDeliveryTest extends SaleTestBase {

    /**
     * Today's date as StrConvertTool.fmtDate formats it, used as the delivery date because the
     * stub refuses a past date.
     */
    private static final String TODAY = StrConvertTool.fmtDate(new Date());
    /**
     * The delivery part of the stub state: deliveries and transfers by id, and addresses by
     * trader.
     */
    private SaleDeliveryProtocols.Data data() {
        return server.state().part(SaleDeliveryProtocols.Data.class);
    }

    private SaleProtocols.SaleState sale() {
        return SaleProtocols.state(server.state());
    }

    /**
     * Adds up the units held for delivery across all of the trader's lots of the commodity; 0
     * means nothing is held.
     */
    private long lotHeld(String trader, String coi) {
        long n = 0;
        for (SaleProtocols.Lot l : sale().lotsOf(trader, coi)) {
            n += l.delivery;
        }
        return n;
    }

    /**
     * Adds up the lot quantities, which fall or rise only when a delivery or transfer is
     * confirmed.
     */
    private long lotQty(String trader, String coi) {
        long n = 0;
        for (SaleProtocols.Lot l : sale().lotsOf(trader, coi)) {
            n += l.qty;
        }
        return n;
    }

    /** Sends a request with the app's own VO and communicator, as the stub's other client would. */
    private long send(ReqVO req) throws Exception {
        // Each reply class has its own result type, so getResult and getRetcode are called by
        // reflection. A return code of 0 means success, and the tests treat negative codes as
        // refusals.
        Object rep = new HTTPCommunicate(url).getResponseVO(req);
        Object result = rep.getClass().getDeclaredMethod("getResult").invoke(rep);
        return (Long) result.getClass().getDeclaredMethod("getRetcode").invoke(result);
    }

    /**
     * Builds a delivery application from t001 in the logged-in session; units is the piece count
     * as text.
     */
    private DeliveryApplyReqVO delivery(String coi, String wi, String units, String date) {
        DeliveryApplyReqVO req = new DeliveryApplyReqVO();
        req.setUserID("t001");
        req.setSessionID(sessionID);
        req.setCommodityID(coi);
        req.setWarehouseID(wi);
        req.setDeliveryQuantity(units);
        req.setDeliveryDate(date);
        return req;
    }

    /**
     * Builds a transfer of the given pieces from t001 to t002, with ABT left empty.
     */
    private TransferApplyReqVO transfer(String coi, String units) {
        TransferApplyReqVO req = new TransferApplyReqVO();
        req.setUserID("t001");
        req.setSessionID(sessionID);
        req.setABT("");
        req.setABI("t002");
        req.setCommodityID(coi);
        req.setTransferQTY(units);
        return req;
    }

    /**
     * Adds an address for t001 through the edit request with operate "1". The id card and phone
     * are encoded with EncryptUtil as the app sends them, and the stub must answer 0.
     */
    private void address(String name, String idCard) throws Exception {
        EditAddressReqVO req = new EditAddressReqVO();
        req.setUserId("t001");
        req.setSessionID(String.valueOf(sessionID));
        req.setOperate("1");
        req.setName(name);
        req.setIDCard(EncryptUtil.encode(idCard));
        req.setPhone(EncryptUtil.encode("13900000000"));
        req.setAddress("北京路1号");
        req.setPostcode("100000");
        assertEquals(0, send(req));
    }

    /**
     * The selection is made inside the wait, as soon as the adapter holds the item, without
     * animation; idle() then lets the selection listeners load what depends on it.
     */
    private static void select(View root, int spinnerId, final String item) throws Exception {
        final Spinner sp = (Spinner) root.findViewById(spinnerId);
        waitFor(item + " in the spinner", new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < sp.getCount(); i++) {
                    if (item.equals(sp.getItemAtPosition(i))) {
                        sp.setSelection(i, false);
                        return true;
                    }
                }
                return false;
            }
        });
        idle();
    }

    /**
     * The form sets this hint after loading the available quantity, so waiting on it waits for
     * that load.
     */
    private static void waitHint(final View root, final int id, final String hint) throws Exception {
        waitFor(hint, new Callable<Boolean>() {
            public Boolean call() {
                return hint.equals(String.valueOf(((EditText) root.findViewById(id)).getHint()));
            }
        });
    }

    /** Waits for a dialog built on a layout with btn_confirm and returns it. */
    private static AlertDialog formDialog() throws Exception {
        // Only a dialog that has a btn_confirm view counts, so a message dialog showing at the
        // same time is skipped.
        waitFor("form dialog", new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.btn_confirm) != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Waits for a message dialog, returns its text and closes it with its first button; it looks
     * past a progress dialog a reload opened after it.
     */
    private static String shown() throws Exception {
        // The one-element array lets the anonymous Callable hand its find back to the method.
        final AlertDialog[] found = new AlertDialog[1];
        waitFor("message dialog", new Callable<Boolean>() {
            public Boolean call() {
                // Every shown dialog is scanned and the last match is kept, so a later message
                // wins. ProgressDialog is excluded because it is a subclass of AlertDialog.
                for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing()
                            && shadowOf((AlertDialog) d).getMessage() != null) {
                        found[0] = (AlertDialog) d;
                    }
                }
                return found[0] != null;
            }
        });
        String text = String.valueOf(shadowOf(found[0]).getMessage());
        // The positive button closes the dialog, so the next shown() does not find it again while
        // it is still showing.
        found[0].getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return text;
    }

    private static void confirm(AlertDialog d) {
        click(d.findViewById(R.id.btn_confirm));
    }

    private static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** The row of the list whose texts contain part, bound and clicked open. */
    private static View row(View root, int listId, final String part) throws Exception {
        // The row view is built from the adapter at i plus the header count, because the adapter's
        // positions include the list's header views.
        final ListView lv = list(root, listId);
        waitFor(part + " in the list", new Callable<Boolean>() {
            public Boolean call() {
                return joined(rows(lv)).contains(part);
            }
        });
        List<String> rows = rows(lv);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(part)) {
                View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
                row.performClick();
                return row;
            }
        }
        // Reached only if the matching row is gone between the wait and the lookup.
        throw new AssertionError(part);
    }

    /**
     * A simple delivery form must refuse missing or out-of-range input and fill the pick-up person
     * from the default address. It must then show the fees and freeze both the holding and the
     * fees.
     */
    @Test
    public void simpleDeliveryApplicationChecksThenFreezesHoldingAndFees() throws Exception {
        login();
        // The address is saved first so the form can fill the pick-up person from it.
        address("王五", "110101199001011234");
        tap(E_M6SaleFunctionKey.DeliveryBusiness_DeliveryApply);
        View form = page(SimpleDeliveryApplyFragment.class);

        // Each check below is reached by fixing the input the one before it complained about.
        click(form.findViewById(R.id.btn_submit));
        assertEquals("请选择商品", shown());
        select(form, R.id.spn_commodity_id, "A001");
        // Choosing the id also selects the matching name.
        assertEquals("大米", ((Spinner) form.findViewById(R.id.spn_commodity_name)).getSelectedItem());
        select(form, R.id.spn_warehouse, "一号仓库");
        // free holding 100, conversion 1
        waitHint(form, R.id.et_delivery_number_of_units, "可交收件数：100");
        ((Spinner) form.findViewById(R.id.spn_warehouse)).setSelection(0, false);
        // Position 0 of the warehouse spinner holds no warehouse, so the next submit asks for one.
        idle();
        click(form.findViewById(R.id.btn_submit));
        assertEquals("请选择仓库", shown());
        select(form, R.id.spn_warehouse, "一号仓库");
        click(form.findViewById(R.id.btn_submit));
        assertEquals("交收件数不能为空", shown());
        // 0 and 101 fall just outside the allowed 1–100 pieces of free holding.
        for (String[] c : new String[][] {{"0", "交收件数必须大于0"}, {"101", "交收件数不能大于可交收件数"}}) {
            type(form, R.id.et_delivery_number_of_units, c[0]);
            click(form.findViewById(R.id.btn_submit));
            assertEquals(c[1], shown());
        }
        // the default address filled the pick-up person
        assertEquals("王五", text(form, R.id.edt_name));
        assertEquals("110101199001011234", text(form, R.id.edt_id_card));
        type(form, R.id.et_delivery_number_of_units, "30");
        click(form.findViewById(R.id.btn_submit));
        // formDialog returns the fee confirmation, whose fields are read from its window.
        AlertDialog fees = formDialog();
        // 30 × 10.00: payment 1%, logistics 10 + 2 per piece
        assertEquals("3.00", text(fees.getWindow().getDecorView(), R.id.tv_delivery_fee));
        assertEquals("70.00", text(fees.getWindow().getDecorView(), R.id.tv_transfer_fee));
        confirm(fees);
        assertEquals("操作成功", shown());

        // A simple application made without a label stores an empty label.
        SaleDeliveryProtocols.Delivery d = data().deliveries.values().iterator().next();
        assertEquals(30, d.qty);
        assertEquals("", d.label);
        // At conversion 1, the 30 pieces hold 30 units of A001.
        assertEquals(30, lotHeld("t001", "A001"));
        // The frozen funds add up to payment 3, insurance 0.3 (0.1% of 300), storage 1.5 (0.05 ×
        // 30), trade fee 0.6 (0.2% of 300) and logistics 70.
        assertEquals(3 + 0.3 + 1.5 + 0.6 + 70, sale().account("t001").frozen, 0.001);
        // A002's lot carries a label and the commodity has specs: the label and spec half shows
        select(form, R.id.spn_commodity_id, "A002");
        select(form, R.id.spn_label, "CY101");
        select(form, R.id.spn_specs, "大箱");
        // The specs layout shows once a label and a spec are chosen.
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_specs).getVisibility());
    }

    @Test
    public void oldDeliveryFormAppliesWhenCreated() throws Exception {
        enter(E_M6SaleFunctionKey.DeliveryBusiness_DeliveryApply);
        // The older form is added in ManagerFragment's child manager, in the sub container, with a
        // back-stack entry.
        frag(ManagerFragment.class).getChildFragmentManager().beginTransaction()
                .add(R.id.sub_container, new DeliveryApplyFragment()).addToBackStack(null).commit();
        View form = page(DeliveryApplyFragment.class);
        select(form, R.id.spn_commodity_id, "A002");
        select(form, R.id.spn_warehouse, "二号仓库");
        // 200 held, 10 per piece
        waitHint(form, R.id.et_delivery_number_of_units, "可交收件数：20");
        // This form reports a zero count as an error on the field instead of in a dialog.
        type(form, R.id.et_delivery_number_of_units, "0");
        click(form.findViewById(R.id.btn_submit));
        assertEquals("交收件数不能为0", String.valueOf(((EditText) form.findViewById(R.id.et_delivery_number_of_units)).getError()));
        type(form, R.id.et_delivery_number_of_units, "5");
        click(form.findViewById(R.id.btn_submit));
        // At 10 units a piece, the 5 pieces hold 50 units.
        confirm(formDialog());
        assertTrue(shown().startsWith("交收申请成功"));
        assertEquals(50, lotHeld("t001", "A002"));
        // The warehouse chosen by name is stored under its id W02.
        assertEquals("W02", data().deliveries.values().iterator().next().whi);
    }

    @Test
    public void deliveryRecordsConfirmAndWithdraw() throws Exception {
        login();
        // The two applications, of 40 and 10, get ids 1001 and 1002 in that order.
        assertEquals(0, send(delivery("A001", "W01", "40", TODAY)));
        assertEquals(0, send(delivery("A001", "W01", "10", TODAY)));
        // The balance is read before confirming, so the charge can be checked as a difference.
        double balance = sale().account("t001").balance;
        tap(E_M6SaleFunctionKey.DeliveryBusiness_DeliveryRecord);
        View page = page(DeliveryQueryFragment.class);

        // row finds the record by its id text and returns the bound row view, whose action views
        // are clicked next.
        View row = row(page, R.id.lv_commodity, "1001");
        click(row.findViewById(R.id.tv_confirm));
        confirm(formDialog());
        assertEquals("交收成功", shown());
        // Status 1 marks a confirmed delivery, whose 40 units leave the lots: 100 − 40 = 60.
        assertEquals(1, data().deliveries.get(1001L).status);
        assertEquals(60, lotQty("t001", "A001"));
        // On 40 units at 10.00 = 400 the charge is payment 4, insurance 0.4, storage 2 and trade
        // fee 0.8.
        assertEquals(balance - (4 + 0.4 + 2 + 0.8), sale().account("t001").balance, 0.001);

        row = row(page, R.id.lv_commodity, "1002");
        click(row.findViewById(R.id.tv_withdraw));
        confirm(formDialog());
        assertEquals("撤销成功", shown());
        // Status 2 marks a withdrawn delivery, whose hold and frozen funds are returned, leaving
        // nothing held or frozen.
        assertEquals(2, data().deliveries.get(1002L).status);
        assertEquals(0, lotHeld("t001", "A001"));
        assertEquals(0, sale().account("t001").frozen, 0.001);
    }

    @Test
    public void deliveryRecordsChooseNumbersThenShowThem() throws Exception {
        login();
        // A002 is open for number choosing; 2 pieces of 10
        assertEquals(0, send(delivery("A002", "W01", "2", TODAY)));
        tap(E_M6SaleFunctionKey.DeliveryBusiness_DeliveryRecord);
        View page = page(DeliveryQueryFragment.class);
        View row = row(page, R.id.lv_commodity, "1001");
        // The confirm action stays hidden until numbers are chosen.
        assertEquals(View.GONE, row.findViewById(R.id.tv_confirm).getVisibility());
        click(row.findViewById(R.id.tv_choose_no));

        View choose = page(ChooseNoFragment.class);
        waitFor("intervals", new Callable<Boolean>() {
            public Boolean call() {
                return rows((ListView) frag(ChooseNoFragment.class).getView().findViewById(R.id.lv_interval)).contains("1-100000|");
            }
        });
        // 5 to 30 is 26 numbers, more than the 20 units (2 pieces of 10), so labelling is refused;
        // submitting with nothing labelled is refused as well.
        type(choose, R.id.edt_start_no, "5");
        type(choose, R.id.edt_end_no, "30");
        click(choose.findViewById(R.id.btn_labelled));
        assertEquals("所选号码数量超过交收数量", shown());
        click(choose.findViewById(R.id.btn_submit));
        assertEquals("已选号码数量须等于交收数量", shown());
        // 5 to 24 is exactly 20 numbers, matching the delivery.
        type(choose, R.id.edt_end_no, "24");
        click(choose.findViewById(R.id.btn_labelled));
        waitFor("labelled", new Callable<Boolean>() {
            public Boolean call() {
                return "5-24".equals(text(frag(ChooseNoFragment.class).getView(), R.id.tv_chosen_no));
            }
        });
        click(choose.findViewById(R.id.btn_submit));
        assertEquals("选号成功", shown());
        assertEquals("0", data().deliveries.get(1001L).in);

        // The record now carries the numbers-chosen text and offers confirm.
        row = row(page(DeliveryQueryFragment.class), R.id.lv_commodity, "已选号");
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_confirm).getVisibility());
        click(row.findViewById(R.id.tv_choose_no_info));
        assertEquals("已选号码：5-24", shown());
    }

    @Test
    public void transferApplicationChecksThenFreezes() throws Exception {
        enter(E_M6SaleFunctionKey.DeliveryBusiness_TransferApply);
        View form = page(TransferApplyFragment.class);
        select(form, R.id.spn_commodity_id, "A002");
        // A002 holds 200 units at 10 a piece, so 20 pieces can be transferred.
        waitHint(form, R.id.edt_transfer_number_of_units, "可转让件数：20");
        type(form, R.id.edt_transfer_number_of_units, "3");
        click(form.findViewById(R.id.btn_submit));
        // A missing transferee id is flagged on its field before the count is checked.
        assertEquals("不能为空", String.valueOf(((EditText) form.findViewById(R.id.edt_transferee_id)).getError()));
        type(form, R.id.edt_transferee_id, "t002");
        // 21 is one piece over the 20 available.
        type(form, R.id.edt_transfer_number_of_units, "21");
        click(form.findViewById(R.id.btn_submit));
        assertEquals("转让件数不能大于可转让件数",
                String.valueOf(((EditText) form.findViewById(R.id.edt_transfer_number_of_units)).getError()));
        type(form, R.id.edt_transfer_number_of_units, "3");
        click(form.findViewById(R.id.btn_submit));
        AlertDialog fees = formDialog();
        // 30 × 100.00 × 0.5%
        assertEquals("15.00", text(fees.getWindow().getDecorView(), R.id.tv_transfer_fee));
        confirm(fees);
        assertTrue(shown().startsWith("转让申请成功"));
        // The 3 pieces are stored as 30 units under id 2001, and those units are held.
        assertEquals(30, data().transfers.get(2001L).qty);
        assertEquals(30, lotHeld("t001", "A002"));
    }

    @Test
    public void transferRecordsConfirmWithFeesOfTheUnitsAndWithdraw() throws Exception {
        login();
        assertEquals(0, send(transfer("A002", "2")));
        // The applications of 2 and 1 pieces get ids 2001 and 2002.
        assertEquals(0, send(transfer("A002", "1")));
        tap(E_M6SaleFunctionKey.DeliveryBusiness_TransferRecord);
        View page = page(TransferQueryFragment.class);

        View row = row(page, R.id.lv_transfer_info, "2001");
        click(row.findViewById(R.id.tv_confirm));
        AlertDialog fees = formDialog();
        // the fees of the 2 pieces applied for (20 × 100.00 × 0.5%), as the apply screen showed them
        assertEquals("10.00", text(fees.getWindow().getDecorView(), R.id.tv_transfer_fee));
        confirm(fees);
        assertEquals("转让成功", shown());
        // Confirming 2001 moves its 20 units: t002 goes from 1000 to 1020 and t001 from 200 to
        // 180.
        assertEquals(1020, lotQty("t002", "A002"));
        assertEquals(180, lotQty("t001", "A002"));

        row = row(page, R.id.lv_transfer_info, "2002");
        click(row.findViewById(R.id.tv_withdraw));
        confirm(formDialog());
        assertEquals("撤销成功", shown());
        // Withdrawing 2002 frees its 10 units, and with 2001 already done nothing stays held or
        // frozen.
        assertEquals(0, lotHeld("t001", "A002"));
        assertEquals(0, sale().account("t001").frozen, 0.001);
    }

    @Test
    public void addressBookSetsDefaultAndDeletes() throws Exception {
        enter(E_M6SaleFunctionKey.DeliveryBusiness_DeliveryApply);
        address("甲", "111");
        address("乙", "222");
        click(hall().getView().findViewById(R.id.tm_btn_address_manage));
        // The address book is built from the intent that the hall button started.
        AddressManageActivity book = Robolectric.buildActivity(AddressManageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View root = book.getWindow().getDecorView();
        View second = row(root, R.id.list_view, "乙|");
        click(second.findViewById(R.id.tv_set_default));
        assertEquals("操作成功", shown());
        // The second address added, at index 1, is now the default.
        assertTrue(data().addresses.get("t001").get(1).isDefault);

        View first = row(root, R.id.list_view, "甲|");
        // The first shown() answers a confirmation message with its positive button, and the
        // second reads the success message.
        click(first.findViewById(R.id.btn_delete));
        shown();
        assertEquals("操作成功", shown());
        assertEquals(1, data().addresses.get("t001").size());
        assertEquals("乙", data().addresses.get("t001").get(0).name);
    }

    @Test
    public void addAndEditAddressWithEmptyFieldChecks() throws Exception {
        enter(E_M6SaleFunctionKey.DeliveryBusiness_DeliveryApply);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        View root = add.getWindow().getDecorView();
        String[][] fields = {{"请输入收货人", "丙"}, {"请输入身份证号", "333"}, {"请输入电话号码", "13700000000"},
                {"请输入地址", "上海路2号"}, {"请输入邮编", "200000"}};
        int[] ids = {R.id.edt_name, R.id.edt_id_card, R.id.edt_phone, R.id.edt_address, R.id.edt_postcode};
        // Each save made while the next field is still empty shows a toast naming that field, in
        // the order name, id card, phone, address, postcode; the test then fills that field.
        for (int i = 0; i < ids.length; i++) {
            click(root.findViewById(R.id.tv_save));
            assertEquals(fields[i][0], ShadowToast.getTextOfLatestToast());
            type(root, ids[i], fields[i][1]);
        }
        click(root.findViewById(R.id.tv_save));
        assertEquals("保存成功", shown());
        // A successful save finishes the screen.
        assertTrue(add.isFinishing());
        SaleDeliveryProtocols.Address a = data().addresses.get("t001").get(0);
        // The stored id card decodes back to the typed text, and a trader's first address becomes
        // the default.
        assertEquals("333", EncryptUtil.decode(a.idCard));
        assertTrue(a.isDefault);

        AddressManageActivity book = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        click(row(book.getWindow().getDecorView(), R.id.list_view, "丙|").findViewById(R.id.btn_edit));
        // The edit button starts AddAddressActivity, and that intent is used to build the editor.
        Intent edit = shadowOf(book).getNextStartedActivity();
        AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        root = editor.getWindow().getDecorView();
        assertEquals("编辑地址", text(root, R.id.tv_title));
        assertEquals("13700000000", text(root, R.id.edt_phone));
        type(root, R.id.edt_name, "丁");
        click(root.findViewById(R.id.tv_save));
        assertEquals("保存成功", shown());
        // Editing replaces the address in place, leaving one entry under the new name.
        assertEquals(1, data().addresses.get("t001").size());
        assertEquals("丁", data().addresses.get("t001").get(0).name);
    }

    @Test
    public void billAndStorePickUpPagesShowTheStubPages() throws Exception {
        enter(E_M6SaleFunctionKey.DeliveryBusiness_DeliveryApply);
        assertEquals(0, send(delivery("A001", "W01", "7", TODAY)));
        click(entry(R.id.tm_btn_bill_management));
        // The web fragment's last loaded URL is fetched directly with get, because the shadow
        // WebView renders no page.
        String bill = shadowOf((WebView) page(DeliveryWebFragment.class).findViewById(R.id.webView)).getLastLoadedUrl();
        String page = get(bill);
        // The bill page lists the 7-piece application 1001 for t001 at W01 as applied for.
        assertTrue(page, page.contains("提单管理") && page.contains("<td>1001</td><td>t001</td><td>A001</td><td>W01</td><td>7</td><td>申请中</td>"));

        click(entry(R.id.tm_btn_store_pick_up));
        String store = shadowOf((WebView) page(StorePickUpGoodsWebFragment.class).findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(get(store).contains("<td>一号仓库</td><td>A001</td><td>99993</td>"));
        // the back key leaves the page for the hall
        activity.onBackPressed();
        idle();
        // One back press removes the pick-up fragment, leaving the hall.
        assertNull(frag(StorePickUpGoodsWebFragment.class));
    }

    /** A hall entry the stored sale style shows. */
    private static View entry(int id) {
        // The entry must be shown, so a hidden entry fails here before any click.
        View entry = hall().getView().findViewById(id);
        assertTrue(entry.isShown());
        return entry;
    }

    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    @Test
    public void feesFreezeReleaseAndLimitRules() throws Exception {
        login();
        DeliveryFundQueryReqVO q = new DeliveryFundQueryReqVO();
        q.setUserID("t001");
        q.setSessionID(sessionID);
        q.setCommodityID("A002");
        q.setWarehouseID("W01");
        q.setDeliveryQTY("3");
        q.setDeliveryDate(TODAY);
        // The fund query only previews the fees: the holding and frozen checks below find nothing
        // held after it.
        DeliveryFundQueryRepVO.DeliveryFundApplyResult f = ((DeliveryFundQueryRepVO) new HTTPCommunicate(url).getResponseVO(q)).getResult();
        // 3 pieces × 10 × 100.00 = 3000: payment 1%, insurance 0.1%, storage 0.05 per unit, trade fee 0.2%
        assertEquals(30, f.getFrozenDeliveryFee(), 0.001);
        assertEquals(3, f.getFrozenInsuranceFee(), 0.001);
        assertEquals(1.5, f.getFrozenStorageFee(), 0.001);
        assertEquals(6, f.getFrozenTrustFee(), 0.001);

        // over the holding, a past date, an unknown label: refused, nothing frozen
        assertTrue(send(delivery("A002", "W01", "21", TODAY)) < 0);
        assertTrue(send(delivery("A002", "W01", "1", "2000-01-01")) < 0);
        gnnt.MEBS.Sale.m6.vo.requestvo.SimpleDeliveryFundQueryReqVO labelled = new gnnt.MEBS.Sale.m6.vo.requestvo.SimpleDeliveryFundQueryReqVO();
        labelled.setUserID("t001");
        labelled.setSessionID(sessionID);
        labelled.setCommodityID("A002");
        labelled.setWarehouseID("W01");
        labelled.setDeliveryQTY("1");
        labelled.setDeliveryDate(TODAY);
        // The label given is the spinner's placeholder text, not a real label, so the request is
        // refused.
        labelled.setLabel("请选择");
        assertTrue(send(labelled) < 0);
        // None of the three refused requests held any units.
        assertEquals(0, lotHeld("t001", "A002"));

        // an application holds holding and fees; what's held can't be applied for again
        assertEquals(0, send(delivery("A002", "W01", "15", TODAY)));
        assertEquals(150, lotHeld("t001", "A002"));
        // 15 pieces are 150 units, worth 15000: payment 150, insurance 15, storage 7.5 and trade
        // fee 30.
        assertEquals(150 + 15 + 7.5 + 30, sale().account("t001").frozen, 0.001);
        // 6 pieces are 60 units, more than the 50 of the 200 left free, so the transfer is
        // refused.
        assertTrue(send(transfer("A002", "6")) < 0);
        // a revoke gives both back, once
        DeliveryRevokeReqVO revoke = new DeliveryRevokeReqVO();
        revoke.setUserID("t001");
        revoke.setSessionID(sessionID);
        revoke.setDeliveryApplyID("1001");
        assertEquals(0, send(revoke));
        // The second revoke of 1001 is refused, so the release happens only once.
        assertTrue(send(revoke) < 0);
        assertEquals(0, lotHeld("t001", "A002"));
        assertEquals(0, sale().account("t001").frozen, 0.001);
        // a number-choosing commodity is confirmed only once its numbers are chosen
        assertEquals(0, send(delivery("A002", "W01", "1", TODAY)));
        DeliverySureReqVO sure = new DeliverySureReqVO();
        sure.setUserID("t001");
        sure.setSessionID(sessionID);
        sure.setDeliveryApplyID("1002");
        // Confirming 1002 before its numbers are chosen is refused, and the status stays 0.
        assertTrue(send(sure) < 0);
        assertEquals(0, data().deliveries.get(1002L).status);
    }
}
