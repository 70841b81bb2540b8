package com.valteRo.Benchmark;

public final class R {
	private R(){}
}
