/*
 * Sets BaseResponse's body to a BaseListBody of Branch, giving branch list replies a named type.
 */
package com.midarex.foodakpos.models

open class BranchesResponse : BaseResponse<BaseListBody<Branch>>()
