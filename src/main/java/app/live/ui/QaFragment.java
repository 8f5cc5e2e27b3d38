/*
 * Connects the live room's question-and-answer view to the shared player and sends a viewer's
 * question along two paths: to that view, and through the player, as a locally built message that
 * is added to a QaImpl. It also flips a local mute flag each time it calls the view's own mute
 * handler. initView binds the view and player. qaImpl exists only after onActivityCreated has run.
 */
package app.live.ui;

import android.os.Bundle;
import android.view.View;

import com.jalvidor.ms.R;
import com.gensee.entity.qa.RtQaMsg;
import com.gensee.fastsdk.ui.holder.qa.impl.QaImpl;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSImplQaView;
import com.gensee.wrap.IPlayer;

import java.util.Calendar;
import java.util.UUID;

/*直播间 QA*/
public class QaFragment extends BaseLiveFragment<BaseLiveFragment.LiveDelegate> {

    private GSImplQaView qaView;
    private IPlayer player;
    private QaImpl qaImpl;
    /*是否禁言*/
    private boolean limited = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_qa;
    }

    @Override
    public void initView(View view) {
        qaView = (GSImplQaView) view.findViewById(R.id.gsQaView);
        qaView.setUserId(mDelegate.getLiveUserId());
        player = mDelegate.getPlayer();
        player.setGSQaView(qaView);
    }
    public boolean isLimited() {
        return limited;
    }

    public void toggleLimitMySelf() {
        if (qaView != null) {
            // The flag flips only while qaView exists, so it counts calls made after initView;
            // nothing here reads the view's own mute state.
            limited = !limited;
            qaView.onLimitMySelf();
        }
    }

    public void sendQuestion(String content) {
        if (qaView != null) {
            qaView.onSendMessage(content);
        }

        if (player != null) {
            // The random id belongs only to the local message; player.question is given the
            // content alone.
            String id = UUID.randomUUID().toString();
            player.question(content);
            RtQaMsg rtMsg = new RtQaMsg();
            rtMsg.setQuestId(id);
            rtMsg.setQuestion(content);
            // One clock reading feeds both fields: QuestTimgstamp keeps whole seconds (12345 ms
            // becomes 12) while Timestamp keeps milliseconds.
            long timgstamp = Calendar.getInstance().getTimeInMillis();
            rtMsg.setQuestTimgstamp(timgstamp / 1000);
            rtMsg.setTimestamp(timgstamp);
            qaImpl.addMsg(rtMsg);
        } else {
            GenseeLog.w("mQaHandle is null");
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        qaImpl = new QaImpl();
    }

}
