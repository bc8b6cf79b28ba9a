package com.midarex.foodakpos.epoxymodels;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.midarex.foodakpos.R;
import com.midarex.foodakpos.models.MenuItems;
import com.midarex.foodakpos.utils.StatusListener;

/**
 * Adds chained setters, optional lifecycle listeners and value equality to
 * MenuCategoryCarouselModel. Epoxy diffs models by id and then by equals, so the fields equals
 * compares decide when an item row is rebound.
 */
public class MenuCategoryCarouselModel_ extends MenuCategoryCarouselModel
    implements GeneratedModel<MenuCategoryCarouselModel.Holder>, MenuCategoryCarouselModelBuilder {
  private OnModelBoundListener<MenuCategoryCarouselModel_, MenuCategoryCarouselModel.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<MenuCategoryCarouselModel_, MenuCategoryCarouselModel.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<MenuCategoryCarouselModel_, MenuCategoryCarouselModel.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<MenuCategoryCarouselModel_, MenuCategoryCarouselModel.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * @param layoutRes The layout resource for this model
   */
  @Override
  public MenuCategoryCarouselModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  /**
   * @param ids Numbers that together uniquely identify this model
   */
  @Override
  public MenuCategoryCarouselModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public MenuCategoryCarouselModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public MenuCategoryCarouselModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public MenuCategoryCarouselModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public MenuCategoryCarouselModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public MenuCategoryCarouselModel_ id(CharSequence key1, CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public MenuCategoryCarouselModel_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * @param menuCategoryId Pass in a value to override the value which will be used for this attribute
   * when the model is bound.
   */
  @Override
  public MenuCategoryCarouselModel_ menuCategoryId(long menuCategoryId) {
    // menuCategoryId is a plain Kotlin property, so its field is private and is reached through
    // its accessors.
    onMutation();
    super.setMenuCategoryId(menuCategoryId);
    return this;
  }

  public long menuCategoryId() {
    return super.getMenuCategoryId();
  }

  /**
   * @param menuItem Pass in a value to override the value which will be used for this attribute
   * when the model is bound.
   */
  @Override
  public MenuCategoryCarouselModel_ menuItem(MenuItems menuItem) {
    onMutation();
    this.menuItem=menuItem;
    return this;
  }

  public MenuItems menuItem() {
    return menuItem;
  }

  /**
   * @param listener Pass in a value to override the value which will be used for this attribute
   * when the model is bound.
   */
  @Override
  public MenuCategoryCarouselModel_ listener(StatusListener listener) {
    onMutation();
    this.listener=listener;
    return this;
  }

  public StatusListener listener() {
    return listener;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * Register a listener that will be called when this model is bound to a view.
   */
  @Override
  public MenuCategoryCarouselModel_ onBind(
      OnModelBoundListener<MenuCategoryCarouselModel_, MenuCategoryCarouselModel.Holder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel=onModelBoundListener;
    return this;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder,
      final MenuCategoryCarouselModel.Holder object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final MenuCategoryCarouselModel.Holder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Register a listener that will be called when this model is unbound from a view.
   */
  @Override
  public MenuCategoryCarouselModel_ onUnbind(
      OnModelUnboundListener<MenuCategoryCarouselModel_, MenuCategoryCarouselModel.Holder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel=onModelUnboundListener;
    return this;
  }

  @Override
  public void unbind(MenuCategoryCarouselModel.Holder object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  /**
   * Register a listener that will be called when the visibility state of this model changes.
   */
  @Override
  public MenuCategoryCarouselModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MenuCategoryCarouselModel_, MenuCategoryCarouselModel.Holder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel=onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      MenuCategoryCarouselModel.Holder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  /**
   * Register a listener that will be called when the visibility of this model changes.
   */
  @Override
  public MenuCategoryCarouselModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<MenuCategoryCarouselModel_, MenuCategoryCarouselModel.Holder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel=onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int offsetHeight, int offsetWidth, MenuCategoryCarouselModel.Holder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, offsetHeight, offsetWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, offsetHeight, offsetWidth, object);
  }

  @Override
  public MenuCategoryCarouselModel_ show() {
    super.show();
    return this;
  }

  @Override
  public MenuCategoryCarouselModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public MenuCategoryCarouselModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected MenuCategoryCarouselModel.Holder createNewHolder() {
    return new MenuCategoryCarouselModel.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    // The layout named by @EpoxyModelClass, used when layout() was never called.
    return R.layout.model_menu_category_list_item;
  }

  @Override
  public MenuCategoryCarouselModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setMenuCategoryId(0);
    this.menuItem = null;
    this.listener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MenuCategoryCarouselModel_)) return false;
    if (!super.equals(o)) return false;
    MenuCategoryCarouselModel_ that = (MenuCategoryCarouselModel_) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((getMenuCategoryId() != that.getMenuCategoryId())) {
      return false;
    }
    if (menuItem != null ? !menuItem.equals(that.menuItem) : that.menuItem != null) {
      return false;
    }
    // listener is DoNotHash, so it counts only as set or unset.
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (int) (getMenuCategoryId() ^ (getMenuCategoryId() >>> 32));
    result = 31 * result + (menuItem != null ? menuItem.hashCode() : 0);
    result = 31 * result + (listener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // listener is DoNotUseInToString, so it is left out.
    return "MenuCategoryCarouselModel_{" +
        "menuCategoryId=" + getMenuCategoryId() +
        ", menuItem=" + menuItem +
        "}" + super.toString();
  }
}
