/*
 * Holds one route category for the filter dialog, made up of its label, the drawable shown beside
 * it, its numeric type id, and a checked flag that records whether the user selected it.
 */
package cz.tallaria.turistavmobilu.filtering;

class RouteType {

    private String name;
    private int resourceId;
    /**
     * Starts false, is toggled by taps on its row in RouteTypeAdapter, and is cleared by the
     * dialog's reset button.
     */
    private boolean checked = false;
    private long typeId;

    public RouteType(String name, int resourceId, long typeId) {
        this.name = name;
        this.resourceId = resourceId;
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public int getResourceId() {
        return resourceId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public long getTypeId() {
        return typeId;
    }
}
