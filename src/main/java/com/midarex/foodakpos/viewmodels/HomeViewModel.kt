/*
 * Passes the repository to BaseViewModel and adds no state of its own.
 */
package com.midarex.foodakpos.viewmodels

import com.midarex.foodakpos.base.BaseViewModel
import com.midarex.foodakpos.repository.Repository

class HomeViewModel(private val repository: Repository) : BaseViewModel(repository) {


}
