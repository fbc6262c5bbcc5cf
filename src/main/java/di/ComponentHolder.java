package di;

import M3.b_2;

/**
 * Twenty-seven provider slots, provider0 through provider26; nothing in this class assigns them,
 * so each stays null until set from outside.
 */
public final class ComponentHolder {
    public b_2 provider0;
    public b_2 provider1;
    public b_2 provider2;
    public b_2 provider3;
    public b_2 provider4;
    public b_2 provider5;
    public b_2 provider6;
    public b_2 provider7;
    public b_2 provider8;
    public b_2 provider9;
    public b_2 provider10;
    public b_2 provider11;
    public b_2 provider12;
    public b_2 provider13;
    public b_2 provider14;
    public b_2 provider15;
    public b_2 provider16;
    public b_2 provider17;
    public b_2 provider18;
    public b_2 provider19;
    public b_2 provider20;
    public b_2 provider21;
    public b_2 provider22;
    public b_2 provider23;
    public b_2 provider24;
    public b_2 provider25;
    public b_2 provider26;
}
