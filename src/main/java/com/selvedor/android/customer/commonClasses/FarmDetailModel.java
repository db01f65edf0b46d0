// api/project/show 的返回：data.farm 为农庄详情
package com.selvedor.android.customer.commonClasses;

/**
 * Top level of the response: code and info sit beside the payload, and data is one DataBean, not a
 * list. No field has a setter, so anything left unfilled keeps the Java default.
 */
public class FarmDetailModel {
    /**
     * code is a primitive int, so when no value was filled it reads as 0. That cannot be told
     * apart from a real status of 0.
     */
    private int code;
    private String info;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The middle level holds only farm, so reaching the details takes getData().getFarm(). Either
     * call can return null if that level was never filled.
     */
    public static class DataBean {
        private FarmBean farm;

        public FarmBean getFarm() {
            return farm;
        }

        public static class FarmBean {
            /**
             * pid is an int here, while FarmOrderSubmitModel and AddCommentModel keep pid as a
             * String. Moving it between them needs a conversion such as String.valueOf.
             */
            private int pid;
            private String name;
            private String main_image;
            private String area;
            private String village;
            /**
             * lat and lng are Strings. Any numeric use must parse them first, and a null or
             * non-numeric value will make that parse fail.
             */
            private String lat;
            private String lng;
            /**
             * distance and price are returned exactly as stored; this class adds no unit, rounding
             * or formatting.
             */
            private String distance;
            private String price;
            /**
             * project_type is a bare int code, and no named constants for its values are defined
             * here.
             */
            private int project_type;
            private String contact;
            private String business_time_month;
            private String business_time_week;
            private String area_covered;
            /**
             * The four counts are primitive ints, so a count that was never filled reads as 0
             * rather than as unknown.
             */
            private int compartment_num;
            private int house_num;
            private int repast_num;
            private int contain_num;
            private String pay_settle_txt;
            private String feature_id;
            private String feature_desc;
            /**
             * Image fields here are single Strings, unlike FarmCommentModel's List<String>
             * image_url, so this class gives no per-image access.
             */
            private String feature_image;
            private String service_item;
            private String service_item_image;
            private String nearby_environment;
            private String nearby_environment_image;
            private String location_txt;
            private String license_image;
            private String folk_culture;
            private String folk_culture_image;
            /**
             * follow is an int rather than a boolean. This class gives its values no meaning, so
             * callers decide how to read it.
             */
            private int follow;

            public int getPid() {
                return pid;
            }

            public String getName() {
                return name;
            }

            public String getMain_image() {
                return main_image;
            }

            public String getArea() {
                return area;
            }

            public String getVillage() {
                return village;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }

            public String getDistance() {
                return distance;
            }

            public String getPrice() {
                return price;
            }

            public int getProject_type() {
                return project_type;
            }

            public String getContact() {
                return contact;
            }

            public String getBusiness_time_month() {
                return business_time_month;
            }

            public String getBusiness_time_week() {
                return business_time_week;
            }

            public String getArea_covered() {
                return area_covered;
            }

            public int getCompartment_num() {
                return compartment_num;
            }

            public int getHouse_num() {
                return house_num;
            }

            public int getRepast_num() {
                return repast_num;
            }

            public int getContain_num() {
                return contain_num;
            }

            public String getPay_settle_txt() {
                return pay_settle_txt;
            }

            public String getFeature_id() {
                return feature_id;
            }

            public String getFeature_desc() {
                return feature_desc;
            }

            public String getFeature_image() {
                return feature_image;
            }

            public String getService_item() {
                return service_item;
            }

            public String getService_item_image() {
                return service_item_image;
            }

            public String getNearby_environment() {
                return nearby_environment;
            }

            public String getNearby_environment_image() {
                return nearby_environment_image;
            }

            public String getLocation_txt() {
                return location_txt;
            }

            public String getLicense_image() {
                return license_image;
            }

            public String getFolk_culture() {
                return folk_culture;
            }

            public String getFolk_culture_image() {
                return folk_culture_image;
            }

            public int getFollow() {
                return follow;
            }
        }
    }
}
