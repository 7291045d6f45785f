package com.obnevan.model

//停车申诉记录 model
data class ParkReportListModel(

    var pages: Int?,
    var total: Int?,
    var rows: List<ReportModel>?,

)
