/*
 * Lists the MVs known to the download manager and opens an MV's detail page when its row is
 * tapped. The list is built once in initialize from a snapshot of all download tasks. Along the
 * way, tasks without data are removed and finished MVs trigger a one-time points award. initView
 * only attaches the list and its empty placeholder, so download changes after initialize are not
 * reflected by this code.
 */
package com.briterex.hanju.ttkvod.ost;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.tools.OnTTKItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MvCacheFragment extends BaseFragment {
    View emptyView;
    ImageView emptyImage;
    TextView emptyText;
    ListView listView;
    MvAdapter adapter;
    List<MvInfo> lists;
    DownloadManager downloadManager;
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_ost;
    }

    @Override
    protected void initialize() {
            lists= new ArrayList<>();
            downloadManager= DownloadManager.getInstance();
            // Copying the tasks into a new list lets removeTask run inside the loop without
            // changing the list being iterated.
            List<DownloadInfo> downloadInfos = new ArrayList<>(downloadManager.getAllTask());
            if (downloadInfos!=null) {
                for (int i = 0; i < downloadInfos.size(); i++) {
                    if (downloadInfos.get(i) != null) {
                        if (downloadInfos.get(i).getData() == null) {
                            // A task with no data cannot be shown, so it is dropped from the
                            // manager; tasks whose data is not an MvInfo are skipped but kept.
                            downloadManager.removeTask(downloadInfos.get(i).getTaskKey());
                        } else {
                            if (downloadInfos.get(i).getData() instanceof MvInfo) {
                                MvInfo mvInfo = (MvInfo) downloadInfos.get(i).getData();
                                mvInfo.setTargetFolder(downloadInfos.get(i).getTargetFolder());
                                lists.add(mvInfo);
                                // award integral only once per downloaded MV
                                if (downloadInfos.get(i).getState() == DownloadManager.FINISH
                                        && !HanJuVodConfig.getBooleanByKey(mvInfo.getDownKey(), false)) {
                                    // The flag is stored under the MV's download key and set
                                    // before the request is sent, so a later visit skips the award
                                    // even if this request fails.
                                    HanJuVodConfig.setBooleanByKey(mvInfo.getDownKey(), true);
                                    UserHttpManager.getInstance().addIntegral(2, mvInfo.getId(), 2, "《" + mvInfo.getName() + "》");
                                }
                            }

                        }
                    }
                }
            }
            adapter=new MvAdapter(baseActivity,lists);
    }

    @Override
    protected void initView() {
        emptyView=findViewById(R.id.emptyView);
        emptyImage= (ImageView) findViewById(R.id.emptyImage);
        emptyText= (TextView) findViewById(R.id.emptyText);
        emptyText.setText("小仙女，暂无MV");
        emptyImage.setImageResource(R.drawable.mv_down_empty);
        listView= (ListView) findViewById(R.id.listView);
        // The placeholder is shown whenever the adapter has no rows, for example when no task
        // holds an MvInfo.
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new OnTTKItemClickListener() {
            @Override
            public void OnTTKItemClick(AdapterView<?> parent, View view, int position, long id) {
                baseActivity.goMvInfo(lists.get(position));
            }
        });

    }

}
