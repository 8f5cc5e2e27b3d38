/*
 * Signs in, walks from the discover tab into the points mall and on to a product's detail, then
 * drives the exchange flow and checks the outcome through the stub server's request journal and
 * Robolectric's toast and dialog shadows. openProduct holds the shared path: it waits for the
 * three goods and a coin balance of 100, then opens the product at a data index and waits for its
 * name. The tests cover a confirmed exchange, a server refusal, a product dearer than the balance
 * and a zero quantity. A last test rebuilds the rule screen from a saved intent.
 */
package com.jalvidor.base.ui.home;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.ExchangeActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.MallExchangeDetailActivity;
import com.jalvidor.base.ui.activity.MallExchangeSuccessActivity;
import com.jalvidor.base.ui.activity.RewardRuleActivity;
import com.jalvidor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: the points mall of the discover tab lists the exchange activity's goods; a product the
 * user's coins cover is exchanged, a dearer one is refused before anything is sent, and a refusal
 * of the server is shown on the product.
 */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    /**
     * Returns the detail screen once its title matches name; index counts data rows only, and the
     * list's header rows are added further down.
     */
    private static MallExchangeDetailActivity openProduct(int index, String name) {
        HomeActivity home = AppDriver.signIn();
        home.findViewById(R.id.btn_discover).performClick();
        AppDriver.idle();
        // The discover tab is a fragment looked up by its tag, so the mall entry is searched in
        // that fragment's view and not in the activity's.
        home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_DISCOVER).getView()
                .findViewById(R.id.txt_mall).performClick();
        ExchangeActivity mall = AppDriver.next(ExchangeActivity.class);
        // AppDriver.await waits for the lambda to give a non-null value and returns it. Three
        // goods must be in the adapter and more than three children laid out, so that getChildAt
        // can reach the clicked row: with one header, index 2 gives position 3, which needs at
        // least four children.
        ListView goods = AppDriver.await(() -> {
            ListView list = mall.findViewById(R.id.mall_listview);
            return list != null && HomeLists.items(list).getCount() == 3 && list.getChildCount() > 3 ? list : null;
        }, "the goods");
        // The balance of 100 coins is what separates the affordable product (index 0) from the
        // dearer one (index 1).
        assertEquals("100", ((TextView) mall.findViewById(R.id.tv_gold_num)).getText().toString());
        // ListView positions include header rows, so the data index is shifted by the header count
        // before the click.
        int position = goods.getHeaderViewsCount() + index;
        goods.performItemClick(goods.getChildAt(position), position, position);
        MallExchangeDetailActivity detail = AppDriver.next(MallExchangeDetailActivity.class);
        TextView title = detail.findViewById(R.id.item_name);
        // The detail fills in after the activity opens, so the product name is awaited before the
        // caller clicks anything.
        AppDriver.await(() -> name.contentEquals(title.getText()) ? true : null, "the product");
        return detail;
    }

    @Test
    public void affordableProductIsExchanged() {
        MallExchangeDetailActivity detail = openProduct(0, "在线课程兑换券");
        detail.findViewById(R.id.exchange_button).performClick();
        // The exchange button first shows a confirmation dialog; its positive button is what sends
        // the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        AppDriver.next(MallExchangeSuccessActivity.class);
        // The journal keeps every request the stub received; a quantity of 1 must appear in the
        // exchange request's query.
        assertTrue(StubServer.journal().stream().anyMatch(r -> r.path.equals("mall/exchange") && r.query.contains("exchange_num=1")));
    }

    @Test
    public void exchangeRefusedByTheServerStaysOnTheProduct() {
        // The product at index 2 is affordable, but its exchange is answered with an out-of-stock
        // refusal that the app shows as a toast.
        MallExchangeDetailActivity detail = openProduct(2, "保温杯");
        detail.findViewById(R.id.exchange_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        AppDriver.await(() -> ShadowToast.showedToast("库存不足") ? true : null, "the refusal");
        // After a refusal no new activity has been started and the detail screen stays open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void tooDearProductIsRefused() {
        MallExchangeDetailActivity detail = openProduct(1, "定制笔记本");
        // The exchange request count is taken before the click so that the later check is
        // independent of earlier tests' traffic.
        long sent = AppDriver.requests("mall/exchange");
        detail.findViewById(R.id.exchange_button).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        // The refusal is a dialog whose texts are collected from its whole decor view, because the
        // message text view has no known id.
        assertTrue(AppDriver.texts(alert.getWindow().getDecorView()).contains("金币不足"));
        assertEquals(sent, AppDriver.requests("mall/exchange"));
    }

    @Test
    public void zeroQuantityIsNotSent() {
        MallExchangeDetailActivity detail = openProduct(0, "在线课程兑换券");
        long sent = AppDriver.requests("mall/exchange");
        detail.findViewById(R.id.exchange_button).performClick();
        Dialog quantity = ShadowDialog.getLatestDialog();
        ((EditText) quantity.findViewById(R.id.exchange_qty)).setText("0");
        quantity.findViewById(R.id.dialog_positive).performClick();
        // The expected message is read from the app's resources rather than written out, so it
        // follows the string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_right_num), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, AppDriver.requests("mall/exchange"));
    }

    /** The credit rules made again by Android (a turn, a return after the process ended) stay the credit rules. */
    @Test
    public void creditRulesStayCreditRulesWhenMadeAgain() {
        HomeActivity home = AppDriver.signIn();
        RewardRuleActivity.launch(home, RewardRuleActivity.TYPE_CREDIT);
        RewardRuleActivity credit = AppDriver.next(RewardRuleActivity.class);
        // Launching the coin rules after the credit rules means the latest launch was of the other
        // type, so the rebuilt screen can get the credit type only from its own intent.
        RewardRuleActivity.launch(home, RewardRuleActivity.TYPE_COIN);
        AppDriver.next(RewardRuleActivity.class);
        // Building a new activity from the first screen's intent is how Android recreates a screen
        // after a rotation or process death.
        RewardRuleActivity again = AppDriver.show(Robolectric.buildActivity(RewardRuleActivity.class, credit.getIntent()));
        assertEquals(again.getString(R.string.credit_reward_rule), ((TextView) again.findViewById(R.id.title)).getText().toString());
    }
}
