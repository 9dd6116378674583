package routing;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import m7.b_2;
import r6.c_2;
import r6.d;
import r6.f_2;
import r6.h_2;
import r6.j_2;
import r6.l_2;
import r6.m_2;
import r6.n_2;

import x6.e;

public final class RouteFinder implements j_2
{
    public static final l_2[] EMPTY_ROUTES = new l_2[0];

    @Override
    public void reset()
    {}

    @Override
    public l_2 a(c_2 imageSource, Map configs)
            throws d, f_2, h_2
    {
        l_2[] routes = findRoutes(imageSource, configs, false);
        if (routes.length != 0)
        {
            l_2 route = routes[0];
            if (route != null)
            {
                return route;
            }
        }
        throw h_2.a();
    }

    public static l_2[] findRoutes(c_2 imageSource, Map configs, boolean onlyPrimary)
            throws d, f_2, h_2
    {
        List<l_2> list = new ArrayList<>();
        b_2 loaded = m7.a_2.d(imageSource, configs, onlyPrimary);
        for (n_2[] pairs : (List<n_2[]>) loaded.b())
        {
            e info = k7.j_2.i(
                    loaded.a(),
                    pairs[4], pairs[5], pairs[6], pairs[7],
                    minDeviation(pairs), maxDeviation(pairs));

            l_2 route = new l_2(
                    info.k(),
                    info.g(),
                    pairs,
                    r6.a_2.k);

            route.h(m_2.d, info.b());
            route.h(m_2.e, info.d());
            route.h(m_2.f, info.c());

            RouteMetadata meta = (RouteMetadata) info.f();
            if (meta != null)
            {
                route.h(m_2.k, meta);
            }

            route.h(m_2.b, loaded.c());
            String sid = StringDecoder._se_v1("").intern();
            route.h(m_2.n, sid + info.j());

            list.add(route);
        }
        return list.toArray(EMPTY_ROUTES);
    }

    public static int maxDeviation(n_2[] pairs)
    {
        return Math.max(
                Math.max(
                        deviation(pairs[0], pairs[4]),
                        deviation(pairs[6], pairs[2]) * 17 / 18),
                Math.max(
                        deviation(pairs[1], pairs[5]),
                        deviation(pairs[7], pairs[3]) * 17 / 18));
    }

    public static int deviation(n_2 a, n_2 b)
    {
        if (a != null && b != null)
        {
            return (int) Math.abs(a.c() - b.c());
        }
        return 0;
    }

    public static int minDeviation(n_2[] pairs)
    {
        return Math.min(
                Math.min(
                        minDeviationOf(pairs[0], pairs[4]),
                        minDeviationOf(pairs[6], pairs[2]) * 17 / 18),
                Math.min(
                        minDeviationOf(pairs[1], pairs[5]),
                        minDeviationOf(pairs[7], pairs[3]) * 17 / 18));
    }

    public static int minDeviationOf(n_2 a, n_2 b)
    {
        if (a != null && b != null)
        {
            return (int) Math.abs(a.c() - b.c());
        }
        return Integer.MAX_VALUE;
    }
}
