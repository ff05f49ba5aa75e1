/*
 * Shows a list of website products, each with a name, profile, price, image and a right-hand icon,
 * and lets the user reorder them by dragging. In edit mode the icon is a drag handle: touching it
 * starts an ItemTouchHelper drag driven by touchCallback, which reorders the backing list step by
 * step and reports the overall move to MoveListener when the drag ends. Otherwise the icon shows
 * whether the item is chosen. RecyclerView positions count header rows, so list indices are the
 * adapter position minus getHeaderLayoutCount(). Data changes call DataChangeListener, backupItems
 * and restoreBackup keep a cloned copy of the list, and RemoveProductCallback removes a row once a
 * delete request succeeds.
 */
package com.briterel.aa.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsiteProduct;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.fragments.website.WebsiteProductFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import unnamed.BaseQuickAdapter;
import unnamed.ImageLoader;
import unnamed.BaseViewHolder;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.ViewIds;
import unnamed.DrawableRes;
import unnamed.ViewUtils;

public class WebsiteProductAdapter extends BaseQuickAdapter<WebsiteProduct, BaseViewHolder> {
  public WebsiteProductFragment fragment;
  public WebsiteInfo.Theme theme;
  public String websiteName;
  public ItemTouchHelper itemTouchHelper;
  public RecyclerView recyclerView;
  public DataChangeListener dataChangeListener;
  public MoveListener moveListener;
  /**
   * Starts as true, so a new adapter shows drag handles until setEditMode(false) is called.
   */
  public boolean editMode = true;

  public WebsiteProductAdapter(WebsiteProductFragment fragment, WebsiteInfo.Theme theme, String websiteName, RecyclerView recyclerView) {
    super(LayoutRes.websiteProductItem);

    this.fragment = fragment;
    this.theme = theme;
    this.websiteName = websiteName;
    this.recyclerView = recyclerView;

    // touchCallback is a field initializer, so it is already built when the constructor body runs.
    itemTouchHelper = new ItemTouchHelper(touchCallback);
    itemTouchHelper.attachToRecyclerView(recyclerView);
  }

  /**
   * RemoveProductCallback reaches the adapter's state through these static accessors.
   */
  public static void removeProductOf(WebsiteProductAdapter adapter, int index, int position) {
    adapter.removeProduct(index, position);
  }

  public static WebsiteProductFragment getFragmentOf(WebsiteProductAdapter adapter) {
    return adapter.fragment;
  }

  public static DataChangeListener getDataChangeListenerOf(WebsiteProductAdapter adapter) {
    return adapter.dataChangeListener;
  }

  public static boolean isEditModeOf(WebsiteProductAdapter adapter) {
    return adapter.editMode;
  }

  public static Context getContextOf(WebsiteProductAdapter adapter) {
    return adapter.mContext;
  }

  @Override
  public void convert(BaseViewHolder viewHolder, WebsiteProduct topic) {
    // Only the first data row gets the top inset; with one header it is adapter position 1, list
    // index 0.
    if (viewHolder.getAbsoluteAdapterPosition() - getHeaderLayoutCount() == 0) {
      ViewUtils.adjustTopInset((Activity)mContext, viewHolder.itemView);
    }
    viewHolder.setText(ViewIds.productName, topic.productName);
    viewHolder.setText(ViewIds.productProfile, topic.profile);
    viewHolder.setText(ViewIds.productPrice, topic.price);
    ImageView imageView = (ImageView)viewHolder.getView(ViewIds.productImage);
    ImageLoader.load(imageView.getContext(), topic.shortMobImg, imageView, DrawableRes.productPlaceholder);
    ImageView profileSelect = (ImageView)viewHolder.getView(ViewIds.productSelect);
    viewHolder.addOnClickListener(ViewIds.productMenu);

    TextView textView = (TextView)viewHolder.getView(ViewIds.productName);
    // 标题超过一行时隐藏简介
    textView.post(() -> {
      if (textView.getLineCount() > 1) {
        viewHolder.setVisible(ViewIds.productProfile, false);
      }
      else {
        viewHolder.setVisible(ViewIds.productProfile, true);
      }
    });

    if (editMode) {
      // The first data row gets no handle in edit mode; it stays INVISIBLE rather than GONE, so
      // its row keeps the same layout.
      if (viewHolder.getAbsoluteAdapterPosition() != getHeaderLayoutCount()) {
        profileSelect.setImageResource(DrawableRes.iconSort);
        viewHolder.addOnClickListener(ViewIds.productSelect);
        // The sort icon is the drag handle: long-press dragging is off, so a touch on it starts the drag.
        profileSelect.setOnTouchListener((v, event) -> {
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            itemTouchHelper.startDrag(viewHolder);
          }
          // Returning false lets the touch carry on to the click registered for the same view.
          return false;
        });
        profileSelect.setVisibility(View.VISIBLE);
      }
      else {
        profileSelect.setVisibility(View.INVISIBLE);
        profileSelect.setOnClickListener(null);
      }
    }
    else {
      viewHolder.addOnClickListener(ViewIds.productSelect);
      profileSelect.setVisibility(View.VISIBLE);
      // Outside edit mode the icon is a chosen/unchosen toggle and carries no drag listener setup.
      profileSelect.setImageResource(topic.isChoose ? DrawableRes.iconChosen : DrawableRes.iconUnchosen);
    }
    viewHolder.getAdapterPosition();
    getHeaderLayoutCount();
  }

  public void addProductAt(int position, WebsiteProduct product) {
    super.addData(position, product);

    if (dataChangeListener != null) {
      dataChangeListener.onDataChanged();
    }
  }

  public boolean isEditMode() {
    return editMode;
  }

  /**
   * index is the position in mData and position is the adapter position, so callers must offset
   * them by the header count. The range refresh starts one row above the removed one and runs to
   * the end: with position 3 and 5 items left it refreshes positions 2 to 4.
   */
  public final void removeProduct(int index, int position) {
    mData.remove(index);
    notifyItemRemoved(position);
    notifyItemRangeChanged(position - 1, mData.size() - position + 1);
  }

  // 自定义触摸回调类
  public final ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
    // The adapter position seen when movement flags were last asked for, which is the drag's
    // start; clearView compares the final position with it.
    private int fromPosition = 0;

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
      // Vibrates for 90 ms whenever a drag or swipe begins; going back to idle does not vibrate.
      if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
        // 获取 Vibrator 服务
        Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(90);
      }
      super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
      super.clearView(recyclerView, viewHolder);
      // Only a drag that ends somewhere else is reported, and both values are adapter positions
      // that include headers.
      if (moveListener != null && fromPosition != viewHolder.getAdapterPosition()) {
        moveListener.onItemMoved(fromPosition, viewHolder.getAdapterPosition());
      }
    }

    @Override
    public boolean isLongPressDragEnabled() {
      // 关闭默认监听
      return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
      return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
      int viewType = viewHolder.getItemViewType();
      // 类型 273 为 HeaderView，不可拖拽
      if (!editMode || viewType == 273) {
        return makeMovementFlags(0, 0);
      }
      fromPosition = viewHolder.getAdapterPosition();
      // Grid layouts allow dragging in four directions and lists only vertically; the swipe flags
      // are 0 in both cases.
      if (recyclerView.getLayoutManager() instanceof GridLayoutManager || recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
        // 支持网格布局的双向拖拽
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
      }
      else {
        // 只支持上下拖拽
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
      }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
      int sourcePos;
      int targetPos;
      int sourceType = source.getItemViewType();
      int targetType = target.getItemViewType();

      // 禁止移动到 HeaderView 类型的位置
      if (sourceType == 273 || targetType == 273) {
        return false;
      }

      // 获取源项和目标项的位置
      sourcePos = source.getAdapterPosition();
      targetPos = target.getAdapterPosition();

      // 交换位置：从源位置移动到目标位置
      swapItemPositions(sourcePos, targetPos);

      // 通知适配器数据项已移动
      notifyItemMoved(sourcePos, targetPos);

      return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }
  };

  public void setDataChangeListener(DataChangeListener listener) {
    this.dataChangeListener = listener;
  }

  public void setMoveListener(MoveListener moveListener) {
    this.moveListener = moveListener;
  }

  /**
   * Marks each live item with itemType 1 and stores a clone of it in backup, then redraws every
   * row.
   */
  public void backupItems() {
    backup.clear();
    for (WebsiteProduct product : getData()) {
      product.itemType = 1;
      backup.add(product.clone());
    }
    notifyDataSetChanged();
  }

  /**
   * With isSave true, the backup items (set to itemType 2) replace the live list and backup is
   * emptied. With false, the live list stays and only its itemType is reset to 2.
   */
  public void restoreBackup(boolean isSave) {
    if (isSave) {
      mData.clear();
      for (WebsiteProduct product : backup) {
        product.itemType = 2;
        mData.add(product);
      }
      backup.clear();
    }
    else {
      for (WebsiteProduct product : getData()) {
        product.itemType = 2;
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Rebinds every row so the handles or choice icons switch over at once.
   */
  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
    notifyDataSetChanged();
  }

  /**
   * 交换数据项的位置
   *
   * @param source 源项的位置
   * @param target 目标项的位置
   */
  public void swapItemPositions(int source, int target) {
    // Adjacent swaps carry the item one step at a time and shift the items in between. With one
    // header, source 2 and target 5 swap index pairs (1,2), (2,3), (3,4), so the item moves from
    // index 1 to 4 and indices 2 to 4 each move up one.
    if (source < target) {
      for (int i = source - getHeaderLayoutCount(); i < target - getHeaderLayoutCount(); i++) {
        Collections.swap(getData(), i, i + 1); // 交换源位置和目标位置之间的数据项
      }
    }
    else {
      for (int i = source - getHeaderLayoutCount(); i > target - getHeaderLayoutCount(); i--) {
        Collections.swap(getData(), i, i - 1); // 交换源位置和目标位置之间的数据项
      }
    }
  }

  public interface DataChangeListener {
    void onDataChanged();
  }

  public interface MoveListener {
    void onItemMoved(int fromPosition, int toPosition);
  }

  /**
   * from is the list index and toPosition the adapter position, both passed on to removeProduct on
   * success.
   */
  static class RemoveProductCallback extends BaseResponseCallback<DataResponse<Object>> {
    public WebsiteProductAdapter adapter;
    public LoadingDialog loadingDialog;
    public int toPosition;
    public int from;

    RemoveProductCallback(WebsiteProductAdapter adapter, LoadingDialog loadingDialog, int from, int toPosition) {
      this.adapter = adapter;
      this.loadingDialog = loadingDialog;
      this.from = from;
      this.toPosition = toPosition;
    }

    @Override
    public void onError(int type, int code, String message, DataResponse<Object> response) {
      super.onError(type, code, message, response);
      this.loadingDialog.dismiss();
      // Shows the server's message when a response body exists, otherwise the error message.
      WebsiteProductAdapter.getFragmentOf(this.adapter).showToastSafely(response != null ? response.getMessage() : message);
    }

    @Override
    public void onSuccess(DataResponse<Object> response) {
      // The row is removed locally only after the request succeeds; the fragment and listener are
      // then told, and the dialog is dismissed last.
      WebsiteProductAdapter.removeProductOf(this.adapter, this.from, this.toPosition);
      WebsiteProductAdapter.getFragmentOf(this.adapter).notifyProductsChanged();
      if (WebsiteProductAdapter.getDataChangeListenerOf(this.adapter) != null) {
        WebsiteProductAdapter.getDataChangeListenerOf(this.adapter).onDataChanged();
      }

      this.loadingDialog.dismiss();
    }
  }

  @Override
  public void setNewData(List<WebsiteProduct> data) {
    super.setNewData(data);
    if (dataChangeListener != null) {
      dataChangeListener.onDataChanged();
    }
  }

  @Override
  public void addData(@NonNull Collection<? extends WebsiteProduct> collection) {
    super.addData(collection);
    if (dataChangeListener != null) {
      dataChangeListener.onDataChanged();
    }
  }

  /**
   * Filled by backupItems and emptied by restoreBackup(true).
   */
  public final List<WebsiteProduct> backup = new ArrayList<>();
}
