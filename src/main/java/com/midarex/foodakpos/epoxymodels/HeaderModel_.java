/*
 * Extends HeaderModel with a fluent builder whose setters return this so calls can chain; the
 * menu, listener and listener-registration setters also call onMutation before storing their
 * value. The menu and listener attributes are inherited fields, while four optional lifecycle
 * listeners are kept here and invoked around bind, unbind and visibility callbacks. addTo,
 * handlePreBind and handlePostBind together check that the model's state did not change after it
 * was added or while it was being bound. equals and hashCode compare menu by value but every
 * listener only by whether it is null.
 */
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
import com.midarex.foodakpos.models.Menu;
import com.midarex.foodakpos.utils.StatusListener;

public class HeaderModel_ extends HeaderModel
    implements GeneratedModel<HeaderModel.HeaderHolder>, HeaderModelBuilder {
  /**
   * Null until onBind is called; when set, handlePostBind invokes it after the view has been
   * bound.
   */
  private OnModelBoundListener<HeaderModel_, HeaderModel.HeaderHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<HeaderModel_, HeaderModel.HeaderHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<HeaderModel_, HeaderModel.HeaderHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<HeaderModel_, HeaderModel.HeaderHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * @param layoutRes The layout resource for this model
   */
  @Override
  public HeaderModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  /**
   * @param ids Numbers that together uniquely identify this model
   */
  @Override
  public HeaderModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public HeaderModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public HeaderModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public HeaderModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public HeaderModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public HeaderModel_ id(CharSequence key1, CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public HeaderModel_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * @param menu Pass in a value to override the value which will be used for this attribute
   * when the model is bound.
   */
  @Override
  public HeaderModel_ menu(Menu menu) {
    // onMutation runs before the field is replaced, so the base class sees the change while the
    // old value is still in place.
    onMutation();
    this.menu=menu;
    return this;
  }

  public Menu menu() {
    return menu;
  }

  /**
   * @param listener Pass in a value to override the value which will be used for this attribute
   * when the model is bound.
   */
  @Override
  public HeaderModel_ listener(StatusListener listener) {
    onMutation();
    this.listener=listener;
    return this;
  }

  public StatusListener listener() {
    return listener;
  }

  @Override
  public void addTo(EpoxyController controller) {
    // super.addTo registers the model first; addWithDebugValidation then gives the later pre-bind
    // and post-bind checks a state to compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * Register a listener that will be called when this model is bound to a view.
   */
  @Override
  public HeaderModel_ onBind(
      OnModelBoundListener<HeaderModel_, HeaderModel.HeaderHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel=onModelBoundListener;
    return this;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder,
      final HeaderModel.HeaderHolder object, final int position) {
    // Runs before binding, so a model changed between addTo and bind fails here rather than
    // showing stale data.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final HeaderModel.HeaderHolder object, int position) {
    // The bound listener fires only after the bind; the validation that follows also catches any
    // change the listener itself makes to the model.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Register a listener that will be called when this model is unbound from a view.
   */
  @Override
  public HeaderModel_ onUnbind(
      OnModelUnboundListener<HeaderModel_, HeaderModel.HeaderHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel=onModelUnboundListener;
    return this;
  }

  @Override
  public void unbind(HeaderModel.HeaderHolder object) {
    // Unlike the visibility callbacks, the base unbind runs first and the listener is told
    // afterwards, so it sees the holder already unbound.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  /**
   * Register a listener that will be called when the visibility state of this model changes.
   */
  @Override
  public HeaderModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<HeaderModel_, HeaderModel.HeaderHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel=onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, HeaderModel.HeaderHolder object) {
    // The registered listener is notified before the base class handles the visibility state
    // change.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  /**
   * Register a listener that will be called when the visibility of this model changes.
   */
  @Override
  public HeaderModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<HeaderModel_, HeaderModel.HeaderHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel=onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int offsetHeight, int offsetWidth, HeaderModel.HeaderHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, offsetHeight, offsetWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, offsetHeight, offsetWidth, object);
  }

  @Override
  public HeaderModel_ show() {
    super.show();
    return this;
  }

  @Override
  public HeaderModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public HeaderModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected HeaderModel.HeaderHolder createNewHolder() {
    // Each new view gets its own holder; HeaderModel binds through it.
    return new HeaderModel.HeaderHolder();
  }

  @Override
  protected int getDefaultLayout() {
    // Used when layout() was never called: HeaderModel's own layout, which its holder binds.
    return R.layout.model_menu_category_header;
  }

  @Override
  public HeaderModel_ reset() {
    // Clears the four listeners and the inherited menu and listener before super.reset, so a
    // reused model carries over none of its previous values.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.menu = null;
    this.listener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof HeaderModel_)) return false;
    if (!super.equals(o)) return false;
    HeaderModel_ that = (HeaderModel_) o;
    // Listeners are compared only by presence: two models with different non-null bound listeners
    // still count as equal, so replacing one listener with another is not treated as a change.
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
    // menu is the only attribute compared by value, through Menu.equals, with two nulls counting
    // as equal.
    if (menu != null ? !menu.equals(that.menu) : that.menu != null) {
      return false;
    }
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 1 or 0, matching the null-only comparison in equals; for example, with
    // base hash h, all listeners null and menu hash m, the result is h·31^6 + 31·m.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (menu != null ? menu.hashCode() : 0);
    result = 31 * result + (listener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints the two attributes followed by the base model's own description.
    return "HeaderModel_{" +
        "menu=" + menu +
        ", listener=" + listener +
        "}" + super.toString();
  }
}
