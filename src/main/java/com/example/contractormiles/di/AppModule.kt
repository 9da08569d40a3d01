package com.example.contractormiles.di

import android.content.Context
import androidx.room.Room
import com.example.contractormiles.data.database.AppDao
import com.example.contractormiles.data.database.AppDatabase
import com.example.contractormiles.data.repository.AppRepositoryImpl
import com.example.contractormiles.domain.repository.AppRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase {
        return Room.databaseBuilder(context, AppDatabase::class.java, "contractor_miles.db").build()
    }

    @Provides
    fun provideAppDao(database: AppDatabase): AppDao = database.appDao()

    @Provides
    fun provideRepository(impl: AppRepositoryImpl): AppRepository = impl
}
