/*
 * Binds one exam ranking row for each entry: a medal badge for ranks 1 to 3 or a plain number
 * otherwise, then the name, the score or a mask, the time spent and the avatar. The constructor
 * takes the entry list, pass type and the viewer's own rank from one ExamRankResult, and bindView
 * reads them for each row. getCount caps the list at five rows. Avatars already in Fresco's memory
 * cache are set directly; others load through a controller that reports to the caller's listener.
 */
package app.exam.report;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.RankEntry;
import com.jalvidor.base.ui.entity.ExamRankResult;
import com.jalvidor.lib.util.FrescoUtil;
import com.jalvidor.ms.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;

public class ExamRankAdapter extends BaseListAdapter<RankEntry> {
    /**
     * Passed to getScore for each row; 0 labels the score with the score unit string, and any
     * other value labels it with "%".
     */
    private int passType;
    /**
     * Compared with position + 1 in bindView to highlight the viewer's own row.
     */
    private int myRank;
    private ControllerListener imageListener;
    private int scoreMode; //0 不公布成绩 1 显示成绩

    public ExamRankAdapter(ExamRankResult data,ControllerListener listener,int scoreMode){
        super(data.rank_data);
        passType = data.pass_type;
        myRank = data.my_rank;
        imageListener = listener;
        this.scoreMode = scoreMode;

    }

    @Override
    protected void bindView(ViewHolder holder, RankEntry item, int position) {
        TextView ptView = holder.getTextView(R.id.txt_rank);
        // Cleared first because a reused row could still hold the number of a lower rank under a
        // medal background.
        ptView.setText("");
        // The top-three score colour is set by default and replaced in the else branch, so a
        // reused row never keeps the other colour.
        holder.getTextView(R.id.txt_rank_score).setTextColor(0XFFFE3E0A);
        if(item.rank == 1){
            ptView.setBackgroundResource(R.drawable.courses_no1);
        }
        else if(item.rank == 2){
            ptView.setBackgroundResource(R.drawable.courses_no2);
        }
        else if(item.rank == 3){
            ptView.setBackgroundResource(R.drawable.courses_no3);
        }else{
            holder.getTextView(R.id.txt_rank_score).setTextColor(0XFF3B3B3B);
            // Resource 0 removes any medal background left from an earlier binding.
            ptView.setBackgroundResource(0);
            ptView.setText(Integer.toString(item.rank));
        }
        holder.getTextView(R.id.txt_rank_name).setText(item.staff_name);
        // INVISIBLE rather than GONE keeps the unit's space, so masked rows line up with the
        // others.
        if(scoreMode == 0){
            holder.getTextView(R.id.txt_rank_score).setText("**");
            holder.getTextView(R.id.txt_pass_type).setVisibility(View.INVISIBLE);
        }else{
            holder.getTextView(R.id.txt_rank_score).setText(item.getScore(passType));
            holder.getTextView(R.id.txt_pass_type).setVisibility(View.VISIBLE);
            if(passType == 0){
                holder.getTextView(R.id.txt_pass_type).setText(ptView.getContext().getString(R.string.score_unit));
            }else{
                holder.getTextView(R.id.txt_pass_type).setText("%");
            }
        }

        holder.getTextView(R.id.txt_time).setText(item.time_spend);
        // A null or empty image string leaves the avatar view as it is.
        if(item.img != null && item.img.length() > 0){
            Uri uri  = Uri.parse(item.img);
            // Cached images bypass imageListener, so only fresh loads notify the caller.
            if(FrescoUtil.inMemoryCache(uri)){
                ((SimpleDraweeView) holder.getView(R.id.imgHead)).setImageURI(uri);
            }else{
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(imageListener)
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .build();
                ((SimpleDraweeView) holder.getView(R.id.imgHead)).setController(controller);
            }
        }
        //如果是我的排名，则设置他的背景色特殊
        if(position+1 == myRank){
            // Example: with myRank 3, the row at position 2 gets the pale yellow background, and
            // every other row is reset to white.
            holder.getView(R.id.layout_my_rank).setBackgroundColor(0XFFFFF9D1);
        }else{
            holder.getView(R.id.layout_my_rank).setBackgroundColor(Color.WHITE);
        }

    }

    @Override
    public int getCount() {
        int myCount = super.getCount();
        // Example: 8 entries give 5 rows; 3 entries give 3.
        if(myCount > 5){
            myCount = 5;
        }
        return myCount;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_exam_report_adapter;
    }

}
