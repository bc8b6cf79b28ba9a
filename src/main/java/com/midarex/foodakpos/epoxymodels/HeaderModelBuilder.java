package com.midarex.foodakpos.epoxymodels;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.midarex.foodakpos.models.Menu;
import com.midarex.foodakpos.utils.StatusListener;

/**
 * Chainable setters for HeaderModel_, which overrides each one to return HeaderModel_ so a call
 * chain keeps the concrete type. Setting menu, listener or a callback marks the model as changed,
 * so every call belongs before the model is added to a controller.
 */
@SuppressWarnings("unchecked")
public interface HeaderModelBuilder {

  /**
   * @param layoutRes The layout resource for this model
   */
  HeaderModelBuilder layout(int layoutRes);

  /**
   * @param ids Numbers that together uniquely identify this model
   */
  HeaderModelBuilder id(Number... ids);

  /**
   * Each id overload sets the one id used to match this model across builds. It must differ from
   * every other model added in the same build pass.
   */
  HeaderModelBuilder id(long id);

  HeaderModelBuilder id(long id1, long id2);

  HeaderModelBuilder id(CharSequence key);

  HeaderModelBuilder id(CharSequence key, long id);

  HeaderModelBuilder id(CharSequence key1, CharSequence... otherKeys);

  /**
   * Consulted to pick this model's span count when the list uses a grid layout.
   */
  HeaderModelBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * @param menu Pass in a value to override the value which will be used for this attribute
   * when the model is bound.
   */
  HeaderModelBuilder menu(Menu menu);

  /**
   * @param listener Pass in a value to override the value which will be used for this attribute
   * when the model is bound.
   */
  HeaderModelBuilder listener(StatusListener listener);

  /**
   * Set an OnModelBoundListener that will be called when the model is bound to a view,
   * with values set.
   */
  HeaderModelBuilder onBind(
      OnModelBoundListener<HeaderModel_, HeaderModel.HeaderHolder> listener);

  /**
   * Set an OnModelUnboundListener that will be called when the model is unbound from a view,
   * with values set.
   */
  HeaderModelBuilder onUnbind(
      OnModelUnboundListener<HeaderModel_, HeaderModel.HeaderHolder> listener);

  /**
   * Set an OnModelVisibilityStateChangedListener that will be called when the model visibility
   * changes due to the view attaching or detaching, the visibility changing, or other visibility
   * changes in ancestor views. This is only called when the visibility of the model changes, not
   * for fine grained changes such as visible percent changing.
   */
  HeaderModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<HeaderModel_, HeaderModel.HeaderHolder> listener);

  /**
   * Set an OnModelVisibilityChangedListener that will be called when the model visibility
   * changes due to the view attaching or detaching, the visibility changing, or other visibility
   * changes in ancestor views. This will also track fine grained changes such as the visible
   * height/width percent changing, even while scrolling.
   */
  HeaderModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<HeaderModel_, HeaderModel.HeaderHolder> listener);
}
