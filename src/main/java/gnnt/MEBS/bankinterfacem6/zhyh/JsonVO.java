/*
 * Holds data that Gson parses into a list of groups, each a Type label with a list of Item entries
 * that carry a name and a node id. test() parses a JSON array built into the code into
 * List<JsonVO> and logs each group's toString.
 */
package gnnt.MEBS.bankinterfacem6.zhyh;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The fields Items and Type are capitalised to match the JSON keys exactly, because Gson matches
 * keys to field names when no annotation is given.
 */
public class JsonVO {
    public List<Item> Items;
    public String Type;

    public List<Item> getItems() {
        return Items;
    }

    public void setItems(List<Item> items) {
        Items = items;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    @Override
    public String toString() {
        // Items is printed through List.toString, which calls Item.toString on each element, so
        // the output nests every item.
        return "JsonVO{" +
                "Items=" + Items +
                ", Type='" + Type + '\'' +
                '}';
    }


    /**
     * 解析示例数据并打印日志
     */
    public static void test() {

        // A top-level array of four objects, each with an Items array and a Type string; some
        // items also carry a nodeId2 key.
        String jsonstr = "[    {        \"Items\": [            {                \"ndName\": \"食用农产品市场价格指数\",                \"nodeId\": \"35357\"            },            {                \"ndName\": \"生产资料市场价格指数\",                \"nodeId\": \"35251\"            },            {                \"ndName\": \"中国茧丝价格指数\",                \"nodeId\": \"10303\"            },            {                \"ndName\": \"大宗商品价格指数\",                \"nodeId\": \"35358\"            }        ],        \"Type\": \"价格指数\"    },    {        \"Items\": [            {                \"ndName\": \"耐用消费品订单指数\",                \"nodeId\": \"10283\"            },            {                \"ndName\": \"生产资料订单指数\",                \"nodeId\": \"10284\"            }        ],        \"Type\": \"订单指数\"    },    {        \"Items\": [            {                \"ndName\": \"生产资料库存指数\",                \"nodeId\": \"10286\"            }        ],        \"Type\": \"库存指数\"    },    {        \"Items\": [            {                \"ndName\": \"义乌小商品\",                \"nodeId\": \"10146\",                \"nodeId2\": \"10300\"            },            {                \"ndName\": \"柯桥纺织\",                \"nodeId\": \"101491\",                \"nodeId2\": \"10301\"            },            {                \"ndName\": \"常熟男装\",                \"nodeId\": \"35109\",                \"nodeId2\": \"35110\"            },            {                \"ndName\": \"中关村电子信息产品\",                \"nodeId\": \"10261\",                \"nodeId2\": \"10302\"            },            {                \"ndName\": \"叠石桥家纺价格指数\",                \"nodeId\": \"10260\"            },            {                \"ndName\": \"成都中药材价格指数\",                \"nodeId\": \"10148\"            },            {                \"ndName\": \"寿光蔬菜价格指数\",                \"nodeId\": \"10147\"            },            {                \"ndName\": \"永康五金价格指数\",                \"nodeId\": \"10280\"            },            {                \"ndName\": \"永外城文化用品价格指数\",                \"nodeId\": \"10281\"            },            {                \"ndName\": \"金恒德汽车用品价格指数\",                \"nodeId\": \"35088\"            },            {                \"ndName\": \"盛泽化纤价格指数\",                \"nodeId\": \"10151\"            }        ],        \"Type\": \"专业市场景气指数\"    }]";

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<JsonVO>, which a plain
        // class literal loses to erasure, so Gson can build JsonVO elements.
        List<JsonVO> test = gson.fromJson(jsonstr, new TypeToken<List<JsonVO>>() {}.getType());
        for (JsonVO item : test) {
            Log.e("eee", "BB" + item.toString());
        }

    }


    /**
     * Static nested, so Gson can create it without an outer instance; JSON keys with no matching
     * field, such as nodeId2, are skipped, and only ndName and nodeId are kept.
     */
    public static class Item {
        private String ndName;
        private String nodeId;

        public String getNdName() {
            return ndName;
        }

        public void setNdName(String ndName) {
            this.ndName = ndName;
        }

        public String getNodeId() {
            return nodeId;
        }

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "ndName='" + ndName + '\'' +
                    ", nodeId='" + nodeId + '\'' +
                    '}';
        }
    }
}
