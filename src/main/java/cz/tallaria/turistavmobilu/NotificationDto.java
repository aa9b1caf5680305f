package cz.tallaria.turistavmobilu;

import java.io.Serializable;
import java.util.Date;

/**
 * A received push notification as kept in the app's file (NotificationUtils). It is dropped once
 * expirates has passed.
 */
public class NotificationDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public Date expirates;

    /**
     * The push's title and text, listed by NotificationsActivity.
     */
    public String title;
    public String body;
}
