/*
 * Lets the user post about a movie or an actor, identified by the id, type and name extras.
 * initialize reads the extras and adds a SelectImageView fragment for up to nine images. initView
 * wires up the inputs, shows a 1-to-5 star rating only for movies and preloads the user's earlier
 * score. On confirm, send fills the shared paramsMap and uploads any images first, then
 * sendRequest posts it; on success a local TribeInfo is built and broadcast through EventBus
 * before the screen closes.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadTask;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.MoviePointData;
import com.briterex.hanju.entity.SendTribeData;
import com.briterex.hanju.entity.event.PostTribeEventMessage;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.TribeHttpManage;
import com.briterex.hanju.tools.UploadFile;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：编辑部落内容
 */
public class EditTribeActivity extends BaseActivity {

    public static final int TYPE_MOVIE=1;
    public static final int TYPE_ACTOR=2;
    /**
     * 功能：类型
     */
    public static final String EXTRA_TYPE = "extraType";
    /**
     * 功能：影片的ID或者演员的ID
     */
    public static final String EXTRA_MOVIE_ID = "extraMovieId";
    /**
     * 功能：影片的名字或者演员的名字
     */
    public static final String EXTRA_MOVIE_NAME = "extraMovieName";
    /**
     * Target id read from EXTRA_MOVIE_ID; it is 0 when the extra is missing, which initView treats
     * as an error and closes the screen.
     */
    int mid;
    /**
     * Either TYPE_MOVIE or TYPE_ACTOR; it defaults to 1 (movie) when the extra is absent and is
     * sent to the server as the post type.
     */
    int type;
    PLookActor actor;
    String name;
    /**
     * 选择图片
     */
    SelectImageView selectImageView;
    EditText contentInput;
    EditText titleInput;
    View confimBtn;
    /**
     * 功能：影片评分
     */
    View pointLayout;
    /**
     * 功能：打分
     */
    RatingBar pointTatingBar;
    /**
     * 功能：用户评分标准
     */
    TextView pointText;

    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String PICS = "pics";
    private static final String POINT = "point";
    private static final String TYPE = "type";
    private static final String TARGET_ID = "target_id";
    /**
     * Request parameters shared between send and sendRequest; send clears it on each attempt so
     * that values from an earlier try, such as pics, do not carry into the next one.
     */
    Map<String,Object>paramsMap=new HashMap<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_tribe;
    }

    @Override
    protected void initialize() {
        mid= getIntent().getIntExtra(EXTRA_MOVIE_ID,0);
        type=getIntent().getIntExtra(EXTRA_TYPE,1);
        name=getIntent().getStringExtra(EXTRA_MOVIE_NAME);
        if(type==TYPE_ACTOR){
            actor=new PLookActor();
            actor.setId(mid);
            actor.setName(name);
        }
        selectImageView = new SelectImageView();
        selectImageView.setMaxNum(9);
        // Only a movie post passes its id to the image picker fragment; actor posts pass 0.
        selectImageView.setMid(type == TYPE_MOVIE ? mid : 0);
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContent, selectImageView).commit();
    }


    @Override
    protected void initView() {
        // Relies on mid having been read in initialize; without a valid id the screen is closed
        // before any view is looked up.
        if(mid==0){
            showMsg("影片ID错误");
            finish();
            return;
        }
        contentInput = (EditText) findViewById(R.id.contentInput);
        titleInput = (EditText) findViewById(R.id.titleInput);
        confimBtn = findViewById(R.id.confimBtn);
        pointLayout=findViewById(R.id.pointLayout);
        pointTatingBar=(RatingBar) findViewById(R.id.pointTatingBar);
        pointText=(TextView) findViewById(R.id.pointText);
        contentInput.setHint("请发表和"+name+"相关的内容，优秀内容软妹值涨的快哦！");
        contentInput.setFocusable(true);
        contentInput.setFocusableInTouchMode(true);
        contentInput.requestFocus();

        pointTatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Each star is worth two points, so 3 stars shows "6分". A rating that is not a
                // whole number matches no branch and leaves the previous text in place.
                if(rating==0){
                    pointText.setText("");
                }else if(rating==1){
                    pointText.setText("2分 这个不好看");
                }else if(rating==2){
                    pointText.setText("4分 一般般啦");
                }else if(rating==3){
                    pointText.setText("6分 还可以");
                }else if(rating==4){
                    pointText.setText("8分 哎呦不错哦");
                }else if (rating==5){
                    pointText.setText("10分 强烈推荐");
                }
            }
        });
        if(type==TYPE_ACTOR){
            //演员
            pointLayout.setVisibility(View.GONE);
        }else{
            //影片
            pointLayout.setVisibility(View.VISIBLE);
            MovieManage.getInstance().getUserToMidPoint(mid, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    MoviePointData moviePointData=(MoviePointData)response;
                    if(moviePointData.getS()==1){
                        // Scores are submitted doubled (see send), so the loaded point is halved
                        // back to stars; a point of 8 shows as 4 stars. It is only applied when
                        // the response flag s is 1.
                        pointTatingBar.setRating(moviePointData.getD().getPoint()/2);
                    }
                }
            });



        }
        confimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * 功能：发表帖子
     */
    private void send() {
        String content = contentInput.getText().toString().trim();
        // Content is required after trimming. The title is optional and goes into the map only
        // when it is non-empty.
        if (TextUtils.isEmpty(content)) {
            showMsg("请输入内容");
            return;
        }
        paramsMap.clear();
        String title = titleInput.getText().toString().trim();
        if(!TextUtils.isEmpty(title))paramsMap.put(TITLE,title);
        if(!TextUtils.isEmpty(content))paramsMap.put(CONTENT,content);
        paramsMap.put(TARGET_ID,mid);
        paramsMap.put(TYPE, type);
        // Type 1 is TYPE_MOVIE. A zero rating means no score, and no point is sent. The value is
        // stars times two, so 3.5 stars becomes 7.
        if(type==1&&pointTatingBar.getRating()>0){
            //提交1-10分
            paramsMap.put(POINT,(int)(pointTatingBar.getRating()*2));
        }
        progressDialog.DialogCreate().show();
        // A path list with at most one entry is treated as having no pictures. It posts at once
        // with an empty list, so no pics parameter is sent.
        if (selectImageView.getPathList().size() <= 1) {//无图发送
            sendRequest(new ArrayList<ImagePath>());
        } else {//有图先上传图片
            final List<ImagePath> lists = new ArrayList<>();
            // When a GIF has been picked, it is uploaded alone in place of the ordinary image
            // list.
            if(selectImageView.getGifPath()==null){
                lists.addAll(selectImageView.getPathList());
            }else{
                lists.add(selectImageView.getGifPath());
            }
            UploadFile uploadFile = new UploadFile(lists);
            uploadFile.setOnUploadFileListener(new UploadFile.OnUploadFileListener() {
                @Override
                public void onUploadComplete(String url) {
                    JSONArray jsonArray = new JSONArray();
                    for (ImagePath imagePath : lists) {
                        // Entries whose id is -1 or -2 are left out of the pics array; sendRequest
                        // applies the same filter again.
                        if (imagePath.getId() == -1 || imagePath.getId() == -2)
                            continue;
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("url", imagePath.getUrl());
                            jsonObject.put("width", imagePath.getWidth());
                            jsonObject.put("height", imagePath.getHeight());
                            jsonObject.put("type", imagePath.getType());
                            jsonObject.put("isgif", imagePath.getIsgif());
                            jsonObject.put("duration", imagePath.getDuration());
                            jsonObject.put("extra", imagePath.getExtra());
                            jsonArray.put(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The pics parameter is a JSON array string of objects holding url, size,
                    // type, isgif, duration and extra; an entry that fails to serialize is printed
                    // and skipped.
                    String pics = jsonArray.toString();
                    paramsMap.put(PICS, pics);
                    sendRequest(lists);
                }

                @Override
                public void onUploadLoading(UploadTask uploadTask) {

                }

                @Override
                public void onUploadFailed() {
                    // On upload failure nothing is posted; the dialog closes and the user has to
                    // try again.
                    progressDialog.dismiss();
                    showMsg("图片上传失败，请重新选择");
                }
            });
            uploadFile.excute(1);
        }
    }

    /**
     * Posts paramsMap and, on success, rebuilds the new post locally from the logged-in account
     * and the sent parameters so listeners can show it without reloading; lists supplies its
     * pictures.
     */
    private void sendRequest(final List<ImagePath> lists) {
        TribeHttpManage.getInstance().sendTribe(paramsMap, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                progressDialog.dismiss();
                SendTribeData sendTribeData=(SendTribeData) response;
                // A response flag other than 1 shows the server's error text and keeps the screen
                // open for another try.
                if(sendTribeData.getS()!=1){
                    showMsg(sendTribeData.getErr_str());
                    return;
                }
                TribeInfo tribeInfo = new TribeInfo();
                tribeInfo.setAvatar(HanJuVodConfig.getLoginAccount().getAvatar());
                tribeInfo.setNickname(HanJuVodConfig.getLoginAccount().getNickname());
                tribeInfo.setUid(HanJuVodConfig.getUserId());
                tribeInfo.setTitle(paramsMap.get(TITLE) == null ? "" : String.valueOf(paramsMap.get(TITLE)));
                tribeInfo.setContent(paramsMap.get(CONTENT) == null ? "" : String.valueOf(paramsMap.get(CONTENT)));
                tribeInfo.setTime((int) (System.currentTimeMillis() / 1000));
                List<ImagePath> list = new ArrayList<>();
                // This local type shadows the field, which is why the field is read below as
                // EditTribeActivity.this.type. It stays 0 when there are no pictures; otherwise it
                // is 2 if the last kept picture is a GIF and 1 if not.
                int type=0;
                for (ImagePath imagePath : lists) {
                    if (imagePath.getId()!=-1&&imagePath.getId()!=-2) {
                        if(imagePath.getIsgif()==1){
                            type= 2;
                        }else{
                            type= 1;
                        }
                        list.add(imagePath);
                    }
                }
                sendTribeData.getD().setType(type);

                if(EditTribeActivity.this.type==TYPE_MOVIE&&pointTatingBar.getRating()>0){
                    tribeInfo.setPoint((int)(pointTatingBar.getRating()*2));
                }
                tribeInfo.setPics(list);
                tribeInfo.setId(sendTribeData.getD().getPostid());
                PostTribeEventMessage postTribeEventMessage = new PostTribeEventMessage(tribeInfo);
                EventBus.getDefault().post(postTribeEventMessage);
                // Actor posts (type 2) return the server data to the caller through the result
                // intent; movie posts instead show a reward message when publish_post is 1.
                if(EditTribeActivity.this.type==2){
                    Intent intent = new Intent();
                    intent.putExtra("SuccData",sendTribeData);
                    setResult(RESULT_OK, intent);
                }else{
                    if(sendTribeData.getD().getPublish_post()==1){
                        showMsg("成功发布剧评，软妹值+10");
                    }

                }
                finish();
            }

            @Override
            public void onError(String error) {
                // Errors and lost connections only close the dialog, and the form stays filled for
                // resending.
                progressDialog.dismiss();
            }

            @Override
            public void onNetDisconnect() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        selectImageView.onActivityResult(requestCode, resultCode, data);
    }
}
