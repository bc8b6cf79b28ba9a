/*
 * Fixes the shared BaseResponse wrapper to carry a BaseListBody of OrderReportItem.
 */
package com.midarex.foodakpos.models

class OrderReportResponse: BaseResponse<BaseListBody<OrderReportItem>>(){
}
