package app.pair;

import org.junit.Test;

public class KeyValueImplTest {

    @Test(expected = IllegalArgumentException.class)
    public void aNullNameIsRefused() {
        new KeyValueImpl(null, "value");
    }
}
