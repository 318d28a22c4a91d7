package jp.co.draratro.hes.home.libraee;

public final class R {

    private R() {}
}
