/*
 * Contract for a route event: act performs it, getName labels it.
 */
package com.bytedance.bdp.app.miniapp.business.route;

public interface IRouteEventHandler {
    public abstract void act();
    public abstract String getName();
}
