package com.fendetra.likehuobi.klinechart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataRequest {

    /**
     * A JSON array of bars as a page sends them; each date comes from its id in Unix seconds.
     */
    public static List<KLineEntity> string2List(String data) {
        List<KLineEntity> list = new ArrayList<>();
        for (Object item : JSON.parseArray(data)) {
            KLineEntity entity = toEntity((JSONObject) item);
            entity.setDate(new Date(entity.getId() * 1000L));
            list.add(entity);
        }
        return list;
    }

    /**
     * One bar; its date is left to the caller.
     */
    public static KLineEntity string2Entity(String data) {
        return toEntity(JSON.parseObject(data));
    }

    private static KLineEntity toEntity(JSONObject json) {
        KLineEntity entity = new KLineEntity();
        entity.id = json.getLongValue("id");
        entity.open = json.getDoubleValue("open");
        entity.close = json.getDoubleValue("close");
        entity.high = json.getDoubleValue("high");
        entity.low = json.getDoubleValue("low");
        entity.vol = json.getDoubleValue("vol");
        return entity;
    }
}
