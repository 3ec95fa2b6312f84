/*
 * Binds each material of a dubbing template to a grid row. Text materials get an input box with a
 * character counter and length limits; image materials get either an add area or a picked, cropped
 * picture with edit, replace and delete buttons; every row loads a reference thumbnail. Button
 * taps record the acted-on row in focusedPosition and activeHolder, and the picker and crop steps
 * leave for other activities and come back through onActivityResult, which the host activity has
 * to forward and which reads those two fields to update the right material and row. One
 * MaterialTextWatcher per bound row writes typed text back into its material, filters the last
 * character and trims text past the maximum. Many fields are shared by all rows and hold the
 * values of whichever row was bound or touched last.
 */
package com.iflytek.mea.vbgvideo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.bean.MetaData;
import com.iflytek.mea.vbgvideo.listener.ActivityResultListener;
import com.iflytek.mea.vbgvideo.listener.PopHintListener;
import com.iflytek.mea.vbgvideo.listener.ScaleListener;
import com.iflytek.mea.vbgvideo.utils.TextLengthUtils;
import com.iflytek.mea.vbgvideo.view.DubbingEditTxt;
import com.iflytek.mea.vbgvideo.view.NoScrollGridView;
import com.iflytek.mea.vbgvideo.view.a.EditController;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 定制属性配音适配器
 */

public class DubbingComposeAdapter extends ArrayAdapter implements ActivityResultListener {
    private static final String TAG = DubbingComposeAdapter.class
            .getSimpleName();
    /**
     * Same list handed to ArrayAdapter, so getCount and getMaterial read one list.
     */
    private List<MetaData.Material> materials;
    private LayoutInflater inflater;
    /**
     * Char length of the text last seen by any row's watcher, shared across rows.
     */
    volatile private int textLength;
    private Activity activity;
    /**
     * Format string filled with min then max for the too-long toast.
     */
    private String inputHint;
    /**
     * Only the value 2 is checked: in landscape it makes the thumbnail tall, 55 dp wide by 100 dp
     * high, instead of wide.
     */
    private int layoutMode;
    private boolean landscape;
    private ScaleListener imageClickListener;
    private PopHintListener popHintListener;
    private String label;
    /**
     * 1-based row numbers as strings; getView parses each and gives a compact input box to the row
     * at that number minus one.
     */
    private ArrayList<String> dubIndexList;
    private int imageHeight;
    private int imageWidth;
    private EditController dubbingCallback;
    /**
     * These three are overwritten on every bind, so they hold the last bound row's values.
     */
    private String maxText;
    private String minText;
    private String currentText;
    /**
     * Ends up as the last entry of dubIndexList after each bind.
     */
    private int currentIndex;
    private NoScrollGridView gridView;
    /**
     * Shared flag that keeps the too-long toast to one per overflow: set when text is cut, cleared
     * when the count drops below max or the box empties.
     */
    private boolean lengthExceeded = false;
    /**
     * Holder of the row last tapped for add, replace, edit or delete; onActivityResult draws the
     * cropped picture into it, so it stays null until such a tap.
     */
    private DubbingViewHolder activeHolder;


    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    private int pageIndex;
    /**
     * Row that last got a touch or button tap; getView gives that row's box the focus and
     * onActivityResult updates that row's material. Starts at 0, so the first row is focused at
     * first.
     */
    private int focusedPosition = 0;
    private int lastTouchedPosition;
    /**
     * Materials keyed by position: getView adds an entry on a position's first bind and the
     * watcher refreshes it on each edit.
     */
    private HashMap<Integer,MetaData.Material> materialMap=new HashMap<>();
    private boolean textChanged=false;

    /**
     * Reads the adapter's own list through getMaterial.
     */
    @Override
    public Object getItem(int position) {
        return getMaterial(position);
    }

    public DubbingComposeAdapter(Activity activity, int resource, List<MetaData.Material> list, NoScrollGridView gridView) {
        super(activity, resource, list);
        this.activity = activity;
        this.materials = list;
        this.inflater = LayoutInflater.from(activity);
        this.inputHint =
                getContext().getResources().getString(R.string.inputhit);

        this.gridView = gridView;

    }



    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setImageClickListener(ScaleListener listener) {
        this.imageClickListener = listener;
    }

    public void setPopHintListener(PopHintListener listener) {
        this.popHintListener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDubIndexList(ArrayList<String> dubIndexList) {
        this.dubIndexList = dubIndexList;
    }

    public ArrayList<String> getDubIndexList() {
        return dubIndexList;
    }

    public void setDubbingCallback(EditController callback) {
        this.dubbingCallback = callback;
    }

    public MetaData.Material getMaterial(int position) {
        return this.materials.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Both types inflate the same layout; the type only picks which controls are shown.
        return 2;
    }

    /**
     * Only "image" maps to type 1; "type", "text", any other value and null all map to 0.
     */
    @Override
    public int getItemViewType(int position) {
        String type = getMaterial(position).getType();
        if ("type".equals(type)) {
            return 0;
        }
        if ("image".equals(type)) {
            return 1;
        }
        return 0;

    }

    /**
     * Measures how much taller the text layout is than the box's inner height; a non-zero range
     * with the box scrolled down, or not yet at its last pixel, counts as scrollable. Example:
     * layout 300 px, box 200 px with 20 px padding top and bottom gives range 140; at scrollY 0
     * the test 0 < 139 holds, so it returns true.
     */
    private boolean isEditTextScrollable(EditText editText) {
        int verticalScrollOffset = editText.getScrollY();
        int verticalScrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());

        return verticalScrollRange != 0 && (verticalScrollOffset > 0 || verticalScrollOffset < verticalScrollRange - 1);
    }


    /**
     * Material of the row being bound; it is replaced on each getView call, so the click listeners
     * read their own row through getMaterial(position) instead.
     */
    MetaData.Material currentMaterial;
    /**
     * Count from TextLengthUtils for the last changed text, shared across rows.
     */
    int charCount=0;
    // 输入时允许的标点符号
    String allowedSymbols = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        DubbingViewHolder holder;
        // Kept in the shared field so the switch, the thumbnail load and the limit fields below
        // all use this row's material.
        currentMaterial = getMaterial(position);
        boolean added = currentMaterial.isAdded();

        // A new row inflates and caches every child view once; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.dubbing_compose_item, parent, false);
            holder = new DubbingViewHolder();
            holder.originalImage = (ImageView) convertView.findViewById(R.id.orig_img);
            holder.indexText = (TextView) convertView.findViewById(R.id.index_tv);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.select_img);
            holder.editButton = (ImageView) convertView.findViewById(R.id.edit_tv);
            holder.replaceButton = (ImageView) convertView.findViewById(R.id.replace_tv);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_tv);
            holder.inputEdit = (DubbingEditTxt) convertView.findViewById(R.id.input_et);
            holder.addImage = (ImageView) convertView.findViewById(R.id.add_img);
            holder.numberText = (TextView) convertView.findViewById(R.id.number_tv);
            holder.bottomLine = (View) convertView.findViewById(R.id.bottomline);
            holder.topLine = (View) convertView.findViewById(R.id.topline);
            holder.numberLayout = (RelativeLayout) convertView.findViewById(R.id.number_layout);
            holder.addLayout = (LinearLayout) convertView.findViewById(R.id.add_layout);
            holder.defaultImage= (ImageView) convertView.findViewById(R.id.default_img);
            holder.bottomView=(View)convertView.findViewById(R.id.view_bottom);
            holder.leftLayout= (RelativeLayout) convertView.findViewById(R.id.left_layout);
            holder.replaceAnchor=(TextView)convertView.findViewById(R.id.replace_anchor);
            holder.selectedLayout= (RelativeLayout) convertView.findViewById(R.id.sicselected);

            convertView.setTag(holder);

        } else {
            holder = (DubbingViewHolder) convertView.getTag();
            // Detached before any setText below so that rebinding does not run the old watcher,
            // which is tied to the row's previous position; a new watcher is attached at the end
            // of getView.
            holder.inputEdit.getEditText().removeTextChangedListener(holder.textWatcher);
        }
        // A position's first bind records its material; later binds keep the existing entry.
        if (materialMap.get(position)==null){
            materialMap.put(position,getMaterial(position));
        }


        int layoutMode = getLayoutMode();
        final DubbingViewHolder finalHolder = holder;
        // The same params object is changed and set back, so the thumbnail size follows
        // orientation and layoutMode on every bind.
        ViewGroup.LayoutParams params = holder.originalImage.getLayoutParams();

        //横屏
        if (isLandscape()) {
            if (layoutMode == 2) {
                // Example: at density 2.0, dpToPx turns 100 dp into 200 px and 55 dp into 110 px.
                params.height = dpToPx(getContext(), 100);
                params.width = dpToPx(getContext(), 55);

                holder.originalImage.setLayoutParams(params);
            } else {

                Log.d(TAG, "getView: 1h");
                params.height= dpToPx(getContext(), 55);
                params.width = dpToPx(getContext(), 100);

                holder.originalImage.setLayoutParams(params);
            }
        }else {
            //竖屏
            params.height = dpToPx(getContext(), 55);
            params.width = dpToPx(getContext(), 100);
            holder.originalImage.setLayoutParams(params);
        }

        holder.inputEdit.setDubbing(0, dubbingCallback);

        // The last row shows the bottom spacer and every other row hides it; both branches are
        // needed because a recycled view may carry either state.
        if(position==getCount()-1){
            holder.bottomView.setVisibility(View.VISIBLE);
        }else {
            holder.bottomView.setVisibility(View.GONE);
        }

        // The bottom divider hides on the last row unless it is the only row; the top divider
        // hides only on row 0.
        if (position==getCount()-1){
            holder.bottomLine.setVisibility(View.INVISIBLE);
        }else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        if (getCount()==1){
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        if(position==0){
            holder.topLine.setVisibility(View.INVISIBLE);
        }else {
            holder.topLine.setVisibility(View.VISIBLE);
        }

        // Reset to non-compact first because a recycled view may have been compact; the loop below
        // turns it back on for listed rows.
        holder.inputEdit.setCompact(false);
        ArrayList<Integer> dubPosList = new ArrayList<>();
        final ArrayList<String> dubIndexList = getDubIndexList();
        if (dubIndexList != null && dubIndexList.size() > 0) {
            for (int i = 0; i < dubIndexList.size(); i++) {
                String indexs = dubIndexList.get(i);
                // Each entry has to be an integer string, since parseInt throws
                // NumberFormatException otherwise.
                int index = Integer.parseInt(indexs);
                currentIndex=index;
                dubPosList.add(index);
            }
        }else {
            Log.d(TAG, "getView: dubindexlist is null");
        }

        // Replaced on each bind so the listener captures this row's position.
        holder.inputEdit.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    // Any touch action on the box marks this row, and the next getView gives it
                    // the focus.
                    focusedPosition = position;
                    lastTouchedPosition = position;
                final DubbingViewHolder viewHolder=finalHolder;
                // 可滚动的输入框内拦截父布局的滑动，抬起时恢复
                if (v.getId() == R.id.input && isEditTextScrollable(viewHolder.inputEdit.getEditText())) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the EditText still handle the touch itself, placing the
                // cursor and opening the keyboard.
                return false;
            }
        });

        // Example: dubIndexList ["2", "5"] makes the rows at positions 1 and 4 compact.
        if (dubPosList != null) {
            for (int i = 0; i < dubPosList.size(); i++) {
                if (position == dubPosList.get(i) - 1) {
                    holder.inputEdit.setCompact(true);
                }
            }
        }else {
            Log.d(TAG, "getView: dubposlist is null");
        }



        switch (itemViewType) {
            case 0:
                showTextState(holder);

                            holder.inputEdit.setTag(currentMaterial);
                            if (materialMap.get(position)!=null){
                                // Restores the material's saved text while no watcher is attached,
                                // so this neither marks the material added nor changes the
                                // counter; the counter is set just below.
                                holder.inputEdit.getEditText().setText(currentMaterial.getText());
                                if (materialMap.get(position).getText()!=null){
                                    if (currentMaterial.getText()!=null){
                                        int charCount = TextLengthUtils.getCharCount(currentMaterial.getText().toString());
                                        // The counter shows the TextLengthUtils count over the
                                        // material's max, e.g. 12/20.
                                        holder.numberText.setText(charCount+"/"+ currentMaterial.getMax());
                                    }
                                }else {
                                    // A material without text shows a hint and a zero count.
                                    holder.inputEdit.getEditText().setHint("输入要替换的文本");
                                    holder.numberText.setText("0/"+ currentMaterial.getMax());

                                }
                            }else {
                                holder.inputEdit.getEditText().setHint("输入要替换的文本");
                                holder.numberText.setText("0/"+ currentMaterial.getMax());

                            }

                break;
            case 1:

                // For image rows, onActivityResult sets added after a crop and delete clears it,
                // so it chooses between the picture with its tools and the add area.
                if (added) {
                    showImageState(holder);


                    // This path is the crop destination and its contents change with each crop, so
                    // the disk cache is off for it.
                    Glide.with(getContext())
                            .load(currentMaterial.getLocalImgPath())
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)

                            .into(holder.selectImage);
                } else {
                    showAddState(holder);
                }
                // These are adapter-wide fields, so the last bound image row wins; the thumbnail
                // click reads the clicked row's own material instead. parseInt throws on null or
                // non-numeric sizes.
                imageHeight = Integer.parseInt(currentMaterial.getHeight());
                imageWidth = Integer.parseInt(currentMaterial.getWidth());

        }

        // Row 0 hands its placeholder image to the pop-hint listener every time it is bound.
        if (position == 0 && popHintListener != null) {
            popHintListener.onPopHint(holder.defaultImage);
        }
        // Both branches show the 1-based row number, e.g. position 0 shows 1.
        if (position == 0) {
            holder.indexText.setText(""+(position+1));
        } else {
            holder.indexText.setText(""+(position+1));
        }
        maxText = currentMaterial.getMax();
        minText = currentMaterial.getMin();
        currentText = holder.inputEdit.getEditText().getText().toString();
        // Only the row in focusedPosition takes focus, with the cursor moved to the end of its
        // text; every other row clears focus so that a recycled view does not keep it.
        if (focusedPosition == position) {
            holder.inputEdit.getEditText().requestFocus();
            holder.inputEdit.getEditText().setSelection(holder.inputEdit.getEditText().getText().toString().length());
        } else {
            holder.inputEdit.getEditText().clearFocus();
        }
        long history = System.currentTimeMillis();
        // Rebuilt on every bind so the listeners capture this row's position and holder.
        setupClickListeners(holder,position);
        final DubbingViewHolder finalHolder1 = holder;
        // Cancels the thumbnail request still pending on this recycled view, so a late result from
        // its previous row cannot overwrite this one.
        if (finalHolder1.thumbTarget != null) {
            Glide.clear(finalHolder1.thumbTarget);
        }
        holder.replaceAnchor.setVisibility(View.GONE);//控制下anchor的显隐
        // Loads the reference thumbnail with its source cached on disk; the default image shows
        // while loading and on failure, and is hidden once the bitmap arrives.
        finalHolder1.thumbTarget = Glide.with(getContext())
                .load(currentMaterial.getEdit_ref())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                          @Override
                          public void onLoadFailed(Exception e, Drawable errorDrawable) {
                              super.onLoadFailed(e, errorDrawable);
                              finalHolder1.originalImage.setVisibility(View.INVISIBLE);
                              finalHolder1.defaultImage.setVisibility(View.VISIBLE);
                          }

                          @Override
                          public void onLoadStarted(Drawable placeholder) {
                              super.onLoadStarted(placeholder);
                              finalHolder1.defaultImage.setVisibility(View.VISIBLE);
                          }

                          @Override
                          public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                              finalHolder1.originalImage.setImageBitmap(resource);
                              finalHolder1.originalImage.setVisibility(View.VISIBLE);
                              finalHolder1.defaultImage.setVisibility(View.GONE);
                          }
                      }

                );


        // Attached last, after all text has been set, so only user edits reach the watcher.
        holder.textWatcher = new MaterialTextWatcher(holder, position);
        holder.inputEdit.getEditText().addTextChangedListener(holder.textWatcher);
        return convertView;
    }

    /**
     * Except for the thumbnail, each tap records its row in focusedPosition and activeHolder for
     * onActivityResult; replace, delete and add call enforceMaxLength before that, so it trims the
     * row that was active before the tap.
     */
    private void setupClickListeners(final DubbingViewHolder holder, final int position) {
        holder.originalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    float aspectratio;
                    // Float division of the material's sizes; example: width 1080 and height 1920
                    // give 0.5625.
                    aspectratio = (float) Integer.parseInt(getMaterial(position).getWidth())
                            / (float) Integer.parseInt(getMaterial(position).getHeight());
                    imageClickListener.onScale(aspectratio, getMaterial(position).getEdit_ref());


                }
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 编辑的监听");
                focusedPosition = position;
                activeHolder=holder;
                MetaData.Material material = getMaterial(focusedPosition);
                // Re-crops from the first picked source into the same local path, keeping the
                // material's width to height ratio and capping output at its size; the result
                // comes back as UCrop.REQUEST_CROP.
                Uri sourceUri = material.getLocalUri();
                Uri desUri = Uri.fromFile(new File(material.getLocalImgPath()));
                UCrop.Options options = new UCrop.Options();

                UCrop.of(sourceUri, desUri).withAspectRatio(Float.parseFloat(material.getWidth()), Float.parseFloat(material.getHeight()))
                        .withMaxResultSize(Integer.parseInt(material.getWidth()), Integer.parseInt(material.getHeight()))
                        .withOptions(options).start(activity);
            }
        });

        holder.replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 替换的监听");

                enforceMaxLength(position,holder);
                focusedPosition = position;
                activeHolder=holder;
                // The picked image returns to the activity with request code 2, which
                // onActivityResult handles.
                openImagePicker();
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 删除的监听");
                enforceMaxLength(position,holder);
                focusedPosition = position;
                activeHolder=holder;
                final MetaData.Material material = getMaterial(focusedPosition);
                // The file is removed off the UI thread; the row switches back to the add state at
                // once, without waiting for the removal.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(material.getLocalImgPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }).start();
                activeHolder.selectImage.setImageBitmap(null);
                material.setAdded(false);
                showAddState(activeHolder);
            }
        });

        holder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enforceMaxLength(position,holder);
                focusedPosition=position;
                activeHolder=holder;
                openImagePicker();
            }
        });
    }


    /**
     * Adding 0.5 before the int cast rounds to nearest; e.g. 55 dp at density 1.5 gives 82.5 +
     * 0.5, cast to 83 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * One instance per bind, tied to that bind's holder and position; getView detaches it when the
     * view is recycled.
     */
    class MaterialTextWatcher implements TextWatcher {
        private DubbingViewHolder holder;
        private int position;

        public MaterialTextWatcher(DubbingViewHolder holder, int position) {
            super();
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, "afterTextChanged: ");
            materialMap.put(position,getMaterial(position));
            // textLength is the plain char length and charCount the TextLengthUtils count; the
            // character filter uses the first and the limit check uses the second.
            textLength = s.toString().length();
            charCount= TextLengthUtils.getCharCount(s.toString());
            textChanged=true;
            // The material comes from the box's tag, which getView sets to this row's material
            // before attaching the watcher.
            MetaData.Material me = (MetaData.Material) holder.inputEdit.getTag();
            int max;
            // A null max falls back to 0, so any text with a positive count is cut; min has no
            // fallback, and parseInt throws on null.
            if (me.getMax()!=null){
                max = Integer.parseInt(me.getMax());
            }else {
                max=0;
            }
            int min = Integer.parseInt(me.getMin());
            if (textLength > 0) {
                me.setAdded(true);
                // The counter is cleared here and rewritten at the end.
                holder.numberText.setText("");
                // 只保留数字、字母和允许的符号
                if (!Character.isDigit(s.charAt(textLength - 1)) && !Character.isLetter(s.charAt(textLength - 1))
                        && !allowedSymbols.contains(s.charAt(textLength - 1) + "")) {
                    // Only the final character is tested, and it is removed if rejected; earlier
                    // characters are not checked again.
                    s.delete(textLength - 1, textLength);
                }


                if (charCount > max) {

                    // Text from the index TextLengthUtils returns for max onward is deleted.
                    int newLength = TextLengthUtils.getCutIndex(s.toString(), max);
                    s.delete(newLength, textLength);
                    Log.d(TAG, "len>max :" + lengthExceeded);
                    // The toast shows once per overflow; the flag stays set while the count sits
                    // at max, so more typing at the limit is cut without a toast until the count
                    // drops below max.
                    if (!lengthExceeded) {
                        String hint = String.format(inputHint, min, max);
                        Log.d(TAG, "len>max" + hint);
                        Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT).show();

                    }
                    lengthExceeded = true;
                } else {
                    if (charCount < max) {
                        lengthExceeded = false;
                    }
                }


            } else {
                // Emptying the box resets the overflow flag and marks the material not added.
                lengthExceeded = false;
                me.setAdded(false);
            }


            // The final text is written back into the material, so it survives recycling and
            // getView restores it.
            me.setText(s.toString());
            holder.numberText.setText(charCount + "/" + max);

        }

    }


    /**
     * Trims the active row's text when the user turns to an image action. It works on activeHolder
     * and focusedPosition as they stood before the tap, acts only on materials of type "text", and
     * measures plain char length with substring rather than the watcher's count. Example: max 10
     * and 14 chars keep the first 10 and show the hint toast. The setText also runs that box's
     * watcher.
     */
    private void enforceMaxLength(int position,final DubbingViewHolder viewHolder) {

        if (activeHolder != null) {
            MetaData.Material material = getMaterial(focusedPosition);
            if (material.getType().equals("text")){
                int len = activeHolder.inputEdit.getEditText().getText().toString().length();
                int max = Integer.parseInt(material.getMax());
                int min = Integer.parseInt(material.getMin());
                if (len != 0 && len > max) {


                    String hint = String.format(inputHint, min, max);
                    activeHolder.inputEdit.getEditText().setText(activeHolder.inputEdit.getEditText().getText().toString().substring(0, max));
                    Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT).show();

                    material.setText(activeHolder.inputEdit.getEditText().getText().toString());
                }

            }

        }
    }


    /**
     * Cached child views for one row, plus its pending thumbnail request and current text watcher,
     * so getView can cancel or detach them when the row is reused.
     */
    private static class DubbingViewHolder {
        public ImageView originalImage;
        public TextView indexText,numberText;
        public ImageView selectImage,deleteButton,editButton,replaceButton,addImage,defaultImage;
        public DubbingEditTxt inputEdit;

        public View bottomLine;
        public View topLine;

        public RelativeLayout numberLayout;
        public LinearLayout addLayout;
        public View bottomView;
        public RelativeLayout leftLayout;
        private TextView replaceAnchor;
        private RelativeLayout selectedLayout;
        private SimpleTarget<Bitmap> thumbTarget;
        private TextWatcher textWatcher;

    }

    /**
     * Each of the three state methods sets the same eight controls, so a recycled row never keeps
     * controls from its previous state; this one shows the counter and hides the add area and
     * image tools.
     */
    private void showTextState(DubbingViewHolder holder) {
        holder.numberLayout.setVisibility(View.VISIBLE);
        holder.addImage.setVisibility(View.INVISIBLE);
        holder.addLayout.setVisibility(View.INVISIBLE);
        hideEditTools(holder);
    }

    /**
     * Image row without a picture: add area shown, counter and tools hidden.
     */
    private void showAddState(DubbingViewHolder holder) {
        holder.numberLayout.setVisibility(View.INVISIBLE);

        holder.addImage.setVisibility(View.VISIBLE);
        holder.addLayout.setVisibility(View.VISIBLE);
        hideEditTools(holder);
    }

    private void hideEditTools(DubbingViewHolder holder) {
        holder.selectImage.setVisibility(View.INVISIBLE);

        holder.selectedLayout.setVisibility(View.INVISIBLE);
        holder.replaceButton.setVisibility(View.INVISIBLE);
        holder.editButton.setVisibility(View.INVISIBLE);
        holder.deleteButton.setVisibility(View.INVISIBLE);
    }
    /**
     * Image row with a cropped picture: picture and its edit, replace and delete buttons shown.
     */
    private void showImageState(DubbingViewHolder holder) {
        holder.numberLayout.setVisibility(View.INVISIBLE);

        holder.addImage.setVisibility(View.INVISIBLE);
        holder.addLayout.setVisibility(View.INVISIBLE);
        holder.selectImage.setVisibility(View.VISIBLE);
        holder.selectedLayout.setVisibility(View.VISIBLE);
        holder.replaceButton.setVisibility(View.VISIBLE);
        holder.editButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setVisibility(View.VISIBLE);
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 2 is matched in onActivityResult.
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Two steps. Code 2, a picked image, stores the source uri and starts a crop into the
     * material's local path at compression quality 50; UCrop.REQUEST_CROP then marks the material
     * added and draws the result into activeHolder. Both steps read focusedPosition, so it must
     * not change between the tap and the result. Any other code, or a result other than OK, makes
     * no change.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            MetaData.Material material = getMaterial(focusedPosition);


            Log.d(TAG, "onActivityResult: REQUEST_PHOTO=2");
            if (requestCode == 2) {


                Uri sourceUri = data.getData();
                if (null != sourceUri) {
                    material.setLocalUri(sourceUri);
                    Uri desUri = Uri.fromFile(new File(material.getLocalImgPath()));
                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionQuality(50);
                    UCrop.of(material.getLocalUri(), desUri)
                            .withAspectRatio(Float.parseFloat(material.getWidth())
                                    , Float.parseFloat(material.getHeight()))
                            .withMaxResultSize(Integer.parseInt(material.getWidth())
                                    , Integer.parseInt(material.getHeight()))
                            .withOptions(options)
                            .start(activity);
                    Log.d(TAG, "REQUEST_PHOTO uri:" + sourceUri);
                }
            }
            Log.d(TAG, "onActivityResult: REQUEST_CROP=69");

            if (requestCode == UCrop.REQUEST_CROP) {
                Log.d(TAG, "UCrop.REQUEST_PHOTO_CROP");
                final Uri fileUri = UCrop.getOutput(data);
                showImageState(activeHolder);
                material.setAdded(true);


                // Both caches are skipped because each crop rewrites the same file.
                Glide.with(getContext())
                        .load(fileUri.getPath())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)

                        .into(activeHolder.selectImage);
                Log.d(TAG, "file uri:" + fileUri.getPath());

            }

        }
    }
 }
