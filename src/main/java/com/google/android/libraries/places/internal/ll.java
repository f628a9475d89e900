package com.google.android.libraries.places.internal;

public final class ll extends mq<ll, ll.a> implements nx {
    private static volatile oe<ll> e;
    public static final ll c = new ll();

    static {
        mq.a(ll.class, c);
    }

    public int a;
    public kc b;
    private byte d = 2;

    private ll() {
    }

    // Dispatches on the ordinal of the requested operation
    @Override
    protected final Object a(mq.d operation, Object argument) {
        Object result;
        switch (operation.ordinal()) {
            case 0:
                result = d;
                break;
            case 1:
                d = (byte) (argument != null ? 1 : 0);
                result = null;
                break;
            case 2: {
                Object[] objects = {"", ""};
                result = a(c, "", objects);
                break;
            }
            case 3:
                result = new ll();
                break;
            case 4:
                result = new ll.a();
                break;
            case 5:
                result = c;
                break;
            case 6:
                result = e;
                if (result == null) {
                    synchronized (ll.class) {
                        result = e;
                        if (result == null) {
                            ls<ll> parser = new ls<>(c);
                            result = parser;
                            e = parser;
                        }
                    }
                }
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return result;
    }

    public static final class a extends mq.a<ll, ll.a>
            implements nx {
        a() {
            super(ll.c);
        }
    }
}
