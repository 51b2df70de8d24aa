package com.brareto.beepbeep.Network.Model.WaitingOrderModel

import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel

// nearWaitingOrders answers the same rows to both its endpoints.
typealias WaitingOrderModel = NearOrderModel
