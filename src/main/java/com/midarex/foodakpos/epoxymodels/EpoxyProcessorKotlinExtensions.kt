/*
 * Let Epoxy building code add a HeaderModel_ or MenuCategoryCarouselModel_ by setting its
 * attributes in a lambda before it is added.
 */
package com.midarex.foodakpos.epoxymodels

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.header(modelInitializer: HeaderModelBuilder.() -> Unit) {
    add(HeaderModel_().apply {
        modelInitializer()
    })
}

inline fun ModelCollector.menuCategoryCarousel(modelInitializer: MenuCategoryCarouselModelBuilder.() -> Unit) {
    add(MenuCategoryCarouselModel_().apply {
        modelInitializer()
    })
}
