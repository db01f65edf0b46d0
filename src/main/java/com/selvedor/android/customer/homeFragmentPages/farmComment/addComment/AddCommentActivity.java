/*
 * Screen for writing a review of the item given by the intent's pid extra. It collects four star
 * ratings, a spend amount, free text, two groups of four server-defined checkbox options and
 * uploaded images, then posts them all as JSON. Star callbacks and text fields feed one
 * AddCommentModel, submitData, which submitCommentData completes and serializes on each submit
 * click. Option labels and their opid values arrive asynchronously from getOtherConfig into two
 * parallel lists that processCheckBoxes later pairs by index. Images go from the Matisse picker
 * through UploadImage to server URLs in imageList, which the adapter shares and which ends with an
 * "add" placeholder.
 */
package com.selvedor.android.customer.homeFragmentPages.farmComment.addComment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.AuthToken;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.MyGlideEngine;
import com.selvedor.android.customer.utils.SharedPreferencesUtil;
import com.selvedor.android.customer.utils.SizeFilter;
import com.selvedor.android.customer.utils.UploadImage;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentActivity extends AppCompatActivity {

    @BindView(R.id.add_comment_user_name)
    TextView addCommentUserName;
    @BindView(R.id.add_comment_consumption)
    EditText addCommentConsumption;
    @BindView(R.id.add_comment_star_list_general)
    StarListChooseItem addCommentStarListGeneral;
    @BindView(R.id.add_comment_star_list_flavor)
    StarListChooseItem addCommentStarListFlavor;
    @BindView(R.id.add_comment_star_list_environment)
    StarListChooseItem addCommentStarListEnvironment;
    @BindView(R.id.add_comment_star_list_service)
    StarListChooseItem addCommentStarListService;
    @BindView(R.id.add_comment_other_title0)
    TextView addCommentOtherTitle0;
    @BindView(R.id.add_comment_other_item00)
    CheckBox addCommentOtherItem00;
    @BindView(R.id.add_comment_other_item01)
    CheckBox addCommentOtherItem01;
    @BindView(R.id.add_comment_other_item02)
    CheckBox addCommentOtherItem02;
    @BindView(R.id.add_comment_other_item03)
    CheckBox addCommentOtherItem03;
    @BindView(R.id.add_comment_other_title1)
    TextView addCommentOtherTitle1;
    @BindView(R.id.add_comment_other_item10)
    CheckBox addCommentOtherItem10;
    @BindView(R.id.add_comment_other_item11)
    CheckBox addCommentOtherItem11;
    @BindView(R.id.add_comment_other_item12)
    CheckBox addCommentOtherItem12;
    @BindView(R.id.add_comment_other_item13)
    CheckBox addCommentOtherItem13;
    @BindView(R.id.add_comment_image_recycler_view)
    RecyclerView addCommentImageRecyclerView;
    @BindView(R.id.add_comment_submit)
    Button addCommentSubmit;
    @BindView(R.id.add_comment_description)
    EditText addCommentDescription;

    /**
     * Stays -1 when the launching intent has no pid extra; submitCommentData writes it into
     * submitData again before every post.
     */
    private int pid = -1;
    /**
     * Single request body shared by the star callbacks and submitCommentData; values persist
     * between submit attempts, so a failed post keeps the earlier ratings.
     */
    private AddCommentModel submitData = new AddCommentModel();
    /**
     * Uploaded image URLs followed by one trailing "add" entry that the adapter draws as the add
     * button; insertions go before it, and deletion and submission skip it.
     */
    private List<String> imageList;
    private AddCommentImageAdapter mImageAdapter;
    private final int REQUEST_PERMISSION_CODE = 0;
    private final int REQUEST_IMAGES_CODE = 1;
    /**
     * opid of each server option, filled in the same order as configCheckBoxList, so index i of
     * both lists refers to the same choice.
     */
    private List<Integer> configList = new ArrayList<>();
    private List<CheckBox> configCheckBoxList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment_layout);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("点评");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // 获取intent传值
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives -1, which is still sent as the pid string.
            this.pid = intent.getIntExtra("pid", -1);
            submitData.setPid(String.valueOf(this.pid));
        }

        // 设置用户名
        String userName = (String) SharedPreferencesUtil.get("userName", "");
        addCommentUserName.setText(userName);

        // 星级评定回调
        addCommentStarListGeneral.setOnClickCountChange(new StarListChooseItem.OnClickCountChange() {
            @Override
            public void getCount(int count) {
                submitData.setTotal(String.valueOf(count));
            }
        });
        addCommentStarListFlavor.setOnClickCountChange(new StarListChooseItem.OnClickCountChange() {
            @Override
            public void getCount(int count) {
                submitData.setFlavor(String.valueOf(count));
            }
        });
        addCommentStarListEnvironment.setOnClickCountChange(new StarListChooseItem.OnClickCountChange() {
            @Override
            public void getCount(int count) {
                submitData.setEnvironment(String.valueOf(count));
            }
        });
        addCommentStarListService.setOnClickCountChange(new StarListChooseItem.OnClickCountChange() {
            @Override
            public void getCount(int count) {
                submitData.setService(String.valueOf(count));
            }
        });

        // 图片选择列表设置
        imageList = new ArrayList<>();
        // Seeds the placeholder that must stay last; updateImageList and deleteImage both rely on
        // it sitting at size - 1.
        imageList.add("add");
        mImageAdapter = new AddCommentImageAdapter(imageList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        addCommentImageRecyclerView.setLayoutManager(linearLayoutManager);
        addCommentImageRecyclerView.setAdapter(mImageAdapter);
        // Tapping the placeholder tile starts the permission check and picker flow.
        mImageAdapter.setOnAddImageClickListener(new AddCommentImageAdapter.OnAddImageClickListener() {
            @Override
            public void onClick() {
                addImages();
            }
        });
        // A long press on an image tile passes its adapter position here for a confirmed delete.
        mImageAdapter.setOnDeleteImageListener(new AddCommentImageAdapter.OnDeleteImageListener() {
            @Override
            public void onDelete(int position) {
                deleteImage(position);
            }
        });

        // 获取其他勾选配置
        getOtherConfig();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow, enabled in onCreate, simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取其他评论项
     */
    private void getOtherConfig() {
        HttpUtil httpUtil = new HttpUtil(this);
        // Asynchronous GET; the callback fills the first on-screen group from data entry 1 and the
        // second group from data entry 0.
        httpUtil.nzGet("api/config/evaluate_project", null, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String body) {
                OtherConfigModel model = new Gson().fromJson(body, OtherConfigModel.class);
                // A non-zero code leaves the checkboxes unlabelled and both lists empty, which
                // makes processCheckBoxes return early.
                if (model.getCode() == 0) {
                    if (model.getData().get(1) != null) {
                        OtherConfigModel.DataBean bean = model.getData().get(1);
                        addCommentOtherTitle0.setText(bean.getName());
                        addCommentOtherItem00.setText(bean.getChild().get(0).getName());
                        addCommentOtherItem01.setText(bean.getChild().get(1).getName());
                        addCommentOtherItem02.setText(bean.getChild().get(2).getName());
                        addCommentOtherItem03.setText(bean.getChild().get(3).getName());
                        // A group's opids and its checkboxes are appended in the same order, entry
                        // 1's group before entry 0's, so indexes line up across both lists.
                        for (OtherConfigModel.DataBean.ChildBean childBean : bean.getChild()) {
                            configList.add(Integer.valueOf(childBean.getOpid()));
                        }
                        configCheckBoxList.add(addCommentOtherItem00);
                        configCheckBoxList.add(addCommentOtherItem01);
                        configCheckBoxList.add(addCommentOtherItem02);
                        configCheckBoxList.add(addCommentOtherItem03);
                    }
                    if (model.getData().get(0) != null) {
                        OtherConfigModel.DataBean bean = model.getData().get(0);
                        addCommentOtherTitle1.setText(bean.getName());
                        addCommentOtherItem10.setText(bean.getChild().get(0).getName());
                        addCommentOtherItem11.setText(bean.getChild().get(1).getName());
                        addCommentOtherItem12.setText(bean.getChild().get(2).getName());
                        addCommentOtherItem13.setText(bean.getChild().get(3).getName());
                        for (OtherConfigModel.DataBean.ChildBean childBean : bean.getChild()) {
                            configList.add(Integer.valueOf(childBean.getOpid()));
                        }
                        configCheckBoxList.add(addCommentOtherItem10);
                        configCheckBoxList.add(addCommentOtherItem11);
                        configCheckBoxList.add(addCommentOtherItem12);
                        configCheckBoxList.add(addCommentOtherItem13);
                    }
                }
            }
        });
    }


    @OnClick(R.id.add_comment_submit)
    public void onViewClicked() {
        submitCommentData();
    }

    /**
     * 处理图片
     */
    private void addImages() {
        // When storage permission is missing it is only requested here; this method opens the
        // picker only when permission is already granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_CODE);
        } else {
            selectImages();
        }
    }

    private void selectImages() {
        // Opens the Matisse picker for images, at most three per pick with a size filter. Each new
        // pick is added after earlier images, so the list can hold more than three in total. The
        // result returns to onActivityResult under REQUEST_IMAGES_CODE.
        Matisse.from(AddCommentActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(3)
                .addFilter(new SizeFilter(320, 320,
                        5 * Filter.K * Filter.K))
                .gridExpectedSize(getResources()
                        .getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(1.0f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_IMAGES_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled picks and other request codes are ignored, and an empty selection starts no
        // upload.
        if (requestCode == REQUEST_IMAGES_CODE && resultCode == Activity.RESULT_OK) {
            List<Uri> uris = Matisse.obtainResult(data);
            if (!uris.isEmpty()) {
                UploadImage.uploadMultiple(this, uris, new UploadImage.MultipleCallback() {
                    @Override
                    public void callback(final List<String> urlList) {
                        // The upload result is applied on the UI thread, so imageList and the
                        // adapter change there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateImageList(urlList);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 更新图片列表数据
     *
     * @param urlList 上传的服务器图片列表路径
     */
    private void updateImageList(List<String> urlList) {
        // Inserting at size - 1 keeps the placeholder last: ["a", "add"] plus ["b", "c"] becomes
        // ["a", "b", "c", "add"].
        int size = imageList.size();
        imageList.addAll(size - 1, urlList);
        // A full refresh makes every holder rebind, so each tile's stored position matches the
        // list again.
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * 删除图片
     *
     * @param position 图片位置
     */
    private void deleteImage(final int position) {
        // Valid image positions run from 0 to size - 2. With two images and the placeholder, size
        // is 3, so only 0 and 1 pass and the placeholder at 2 is never removed.
        if (position < 0 || position >= imageList.size() - 1) {
            // 非图片移除
            return;
        }

        // Removal happens only after the user confirms; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(AddCommentActivity.this)
                .setTitle("")
                .setMessage("是否删除这张图片")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imageList.remove(position);
                        mImageAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }


    /**
     * 将checkbox选项提交数据
     */
    private void processCheckBoxes() {
        // Until getOtherConfig succeeds both lists are empty, and comment_item keeps whatever
        // value submitData already had.
        if (configList.isEmpty() || configCheckBoxList.isEmpty()) {
            return;
        }

        List<String> commentItem = new ArrayList<>();
        // Collects the opid of every checked box by index. Example: opids [5, 6, 7, 8, 1, 2, 3, 4]
        // with boxes 00 and 12 checked give ["5", "3"].
        for (int i = 0; i < configCheckBoxList.size(); ++i) {
            if (configCheckBoxList.get(i).isChecked()) {
                commentItem.add(String.valueOf(configList.get(i)));
            }
        }
        submitData.setComment_item(commentItem);
    }


    /**
     * 提交评论数据
     */
    private void submitCommentData() {
        // checkbox选项数据整理
        processCheckBoxes();

        // AuthToken
        submitData.setAuth_token(AuthToken.getInstance().getAuthToken());
        // pid
        submitData.setPid(String.valueOf(this.pid));
        // 消费
        String consumption = addCommentConsumption.getText().toString();
        // By this point checkbox choices, the auth token and pid are in submitData. Spend and
        // description go in as raw text, empty strings included, with no parsing or checks.
        submitData.setPer_capita(consumption);

        // 描述
        String description = addCommentDescription.getText().toString();
        submitData.setContent(description);

        // 图片
        List<String> imagePath = imageList.subList(0, imageList.size() - 1);
        // subList is a view of imageList without the trailing placeholder. processImagePath then
        // trims each URL to start at "upload", so "files/upload/x.jpg" becomes "upload/x.jpg".
        submitData.setImage(processImagePath(imagePath));

        String data = new Gson().toJson(this.submitData);
        // The body is the Gson JSON of the whole model. A reply code of 0 shows its info text and
        // closes the screen; any other code shows the info and keeps the form for another attempt.
        new HttpUtil(this).nzPOSTWithJson("api/project/comment", data, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.getInt("code") == 0) {
                        // 完成
                        Toast.makeText(AddCommentActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(AddCommentActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON or lacks code or info is only logged, and the user
                    // sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each entry keeps the text from its first "upload" onward; the result is a new list, so
     * imageList itself is unchanged.
     */
    private List<String> processImagePath(List<String> oldStringList) {
        List<String> newStringList = new ArrayList<>();
        for (String s : oldStringList) {
            int startIndex = s.indexOf("upload");
            newStringList.add(s.substring(startIndex));
        }
        return newStringList;
    }
}
