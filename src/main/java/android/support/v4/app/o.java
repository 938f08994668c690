package android.support.v4.app;

/**
 * A FragmentPagerAdapter whose subclasses implement the short names: a() is getCount(),
 * b(int) is getItem(int) and a(Object) is getItemPosition(Object).
 */
public abstract class o extends FragmentPagerAdapter {

    public o(FragmentManager fm) {
        super(fm);
    }

    public abstract int a();

    public abstract Fragment b(int position);

    public int a(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return a();
    }

    @Override
    public Fragment getItem(int position) {
        return b(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return a(object);
    }
}
