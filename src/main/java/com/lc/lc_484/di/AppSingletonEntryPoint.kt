/*
 * Exposes the singleton AppStateRepository to code outside Hilt injection, as MyApp.onCreate reads
 * it through EntryPointAccessors.
 */
package com.lc.lc_484.di

import com.lc.lc_484.repository.AppStateRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * 应用初始化EntryPoint
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AppSingletonEntryPoint {
    fun appStateRepository(): AppStateRepository
}
