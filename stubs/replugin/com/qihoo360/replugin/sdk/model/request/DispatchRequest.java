// Stand-in for the RePlugin plug-in update SDK (com.qihoo360.replugin.sdk): what the dispatch
// service is asked with: the app, its plug-ins and the device's conditions.
package com.qihoo360.replugin.sdk.model.request;

import com.qihoo360.replugin.sdk.model.Plugin;

import java.util.List;

public class DispatchRequest {
    private String appKey;
    private List<Plugin> pluginList;
    private Condition conditions;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPluginList(List<Plugin> pluginList) {
        this.pluginList = pluginList;
    }

    public void setConditions(Condition conditions) {
        this.conditions = conditions;
    }

    public static class Condition {
        private boolean dev;
        private int rand;
        private String ip;
        private String isp;
        private String model;
        private String m2;
        private String nt;
        private int appVersionCode;
        private int repluginVersionCode;
        private double lat;
        private double lng;
        private String area;

        public void setDev(boolean dev) {
            this.dev = dev;
        }

        public void setRand(int rand) {
            this.rand = rand;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setIsp(String isp) {
            this.isp = isp;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setM2(String m2) {
            this.m2 = m2;
        }

        public void setNt(String nt) {
            this.nt = nt;
        }

        public void setAppVersionCode(int appVersionCode) {
            this.appVersionCode = appVersionCode;
        }

        public void setRepluginVersionCode(int repluginVersionCode) {
            this.repluginVersionCode = repluginVersionCode;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public void setArea(String area) {
            this.area = area;
        }
    }
}
