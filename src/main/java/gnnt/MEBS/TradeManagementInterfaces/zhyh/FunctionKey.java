package gnnt.MEBS.TradeManagementInterfaces.zhyh;

/**
 * Keys naming the pages the trade mode modules open.
 */
public class FunctionKey {
    public enum E_M6SaleFunctionKey {
        Trade_Buy, Trade_Sell, Trade_WithDrawOrder, Trade_Inventory, Trade_Query,
        PickBill_AllCommodity, PickBill_SelectedCommodity,
        Business_Trust, Business_DirectSell, Business_RatioPlacement, Business_SpecPlacement,
        DeliveryBusiness_DeliveryApply, DeliveryBusiness_DeliveryRecord,
        DeliveryBusiness_TransferApply, DeliveryBusiness_TransferRecord;

        /** 1 to 15 in declaration order (the Sale module's page ranges) */
        public int getKey() {
            return ordinal() + 1;
        }
    }

    public enum E_M6FundsFunctionKey {
        InOutMoney, Regest, FundFlow, FundTransfer, ChangeUserInfo, UserToatlAsset, ChangeFundPwd, UserInfo
    }
}
