/*
 * Registers three fragment classes in the home group by putting a route entry for each into the
 * map handed to loadInto, keyed by route path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.module.homelibrary.HomeCleanFragment;
import com.module.homelibrary.HomeCleanFragmentB;
import com.module.homelibrary.HomeStepFragment;

import java.util.Map;

public class ARouter$$Group$$home implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each key keeps its mixed case while the path stored in the meta is lowercased. Put replaces
    // any entry already under that key. All three entries share the group name, a null fifth
    // argument and the same two trailing numbers.
    atlas.put("/home/home/HomeCleanFragment", RouteMeta.build(RouteType.FRAGMENT, HomeCleanFragment.class, "/home/home/homecleanfragment", "home", null, -1, -2147483648));
    atlas.put("/home/home/HomeCleanFragmentB", RouteMeta.build(RouteType.FRAGMENT, HomeCleanFragmentB.class, "/home/home/homecleanfragmentb", "home", null, -1, -2147483648));
    atlas.put("/home/home/HomeStepFragment", RouteMeta.build(RouteType.FRAGMENT, HomeStepFragment.class, "/home/home/homestepfragment", "home", null, -1, -2147483648));
  }
}
