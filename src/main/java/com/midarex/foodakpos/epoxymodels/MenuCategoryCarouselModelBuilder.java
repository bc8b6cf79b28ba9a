package com.midarex.foodakpos.epoxymodels;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.midarex.foodakpos.models.MenuItems;
import com.midarex.foodakpos.utils.StatusListener;

/**
 * Chainable setters for MenuCategoryCarouselModel_, bound through
 * MenuCategoryCarouselModel.Holder. Besides the shared id, layout, span and lifecycle-listener
 * calls, it sets menuItem, listener and menuCategoryId. Each of these overrides the value the
 * model would otherwise bind, and setting any of them counts as a change, so they belong before
 * the model is added.
 */
@SuppressWarnings("unchecked")
public interface MenuCategoryCarouselModelBuilder {

  /**
   * Set an OnModelBoundListener that will be called when the model is bound to a view,
   * with values set.
   */
  MenuCategoryCarouselModelBuilder onBind(
      OnModelBoundListener<MenuCategoryCarouselModel_, MenuCategoryCarouselModel.Holder> listener);

  /**
   * Set an OnModelUnboundListener that will be called when the model is unbound from a view,
   * with values set.
   */
  MenuCategoryCarouselModelBuilder onUnbind(
      OnModelUnboundListener<MenuCategoryCarouselModel_, MenuCategoryCarouselModel.Holder> listener);

  /**
   * Set an OnModelVisibilityStateChangedListener that will be called when the model visibility
   * changes due to the view attaching or detaching, the visibility changing, or other visibility
   * changes in ancestor views. This is only called when the visibility of the model changes, not
   * for fine grained changes such as visible percent changing.
   */
  MenuCategoryCarouselModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MenuCategoryCarouselModel_, MenuCategoryCarouselModel.Holder> listener);

  /**
   * Set an OnModelVisibilityChangedListener that will be called when the model visibility
   * changes due to the view attaching or detaching, the visibility changing, or other visibility
   * changes in ancestor views. This will also track fine grained changes such as the visible
   * height/width percent changing, even while scrolling.
   */
  MenuCategoryCarouselModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<MenuCategoryCarouselModel_, MenuCategoryCarouselModel.Holder> listener);

  /**
   * @param layoutRes The layout resource for this model
   */
  MenuCategoryCarouselModelBuilder layout(int layoutRes);

  /**
   * @param ids Numbers that together uniquely identify this model
   */
  MenuCategoryCarouselModelBuilder id(Number... ids);

  /**
   * Whichever overload is used, the result is this model's single id. It must be unique among the
   * models added in one build pass.
   */
  MenuCategoryCarouselModelBuilder id(long id);

  MenuCategoryCarouselModelBuilder id(long id1, long id2);

  MenuCategoryCarouselModelBuilder id(CharSequence key);

  /**
   * A key plus a number keeps ids from different sources apart. For example, id("carousel", 5) and
   * id("header", 5) give two different ids.
   */
  MenuCategoryCarouselModelBuilder id(CharSequence key, long id);

  MenuCategoryCarouselModelBuilder id(CharSequence key1, CharSequence... otherKeys);

  /**
   * Consulted to pick this model's span count when the list uses a grid layout.
   */
  MenuCategoryCarouselModelBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * @param menuItem Pass in a value to override the value which will be used for this attribute
   * when the model is bound.
   */
  MenuCategoryCarouselModelBuilder menuItem(
      MenuItems menuItem);

  /**
   * @param listener Pass in a value to override the value which will be used for this attribute
   * when the model is bound.
   */
  MenuCategoryCarouselModelBuilder listener(StatusListener listener);

  /**
   * @param menuCategoryId Pass in a value to override the value which will be used for this attribute
   * when the model is bound.
   */
  MenuCategoryCarouselModelBuilder menuCategoryId(long menuCategoryId);
}
